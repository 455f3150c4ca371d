/*
 * Pulls the device framebuffer into a local file with adb, waits 15 seconds for the copy, then
 * opens it. convertToRgba32 separately turns 16-bit RGB565 pixels read from a DataInput into
 * opaque ARGB ints.
 */
package com.sy.pet.util;

import java.io.DataInput;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

public class ScreenShot {
	public static void main(String[] args) throws InterruptedException {
		try {
			Runtime.getRuntime().exec("adb pull /dev/graphics/fb0 C:/fb1");
			Thread.sleep(15000);
			FileInputStream fis = new FileInputStream("C:/fb1");
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println(e);
		}
	}

	public static void convertToRgba32(DataInput fb, int[] dest) {
		try {
			for (int i = 0; i < dest.length; i++) {
				try {
					int src = fb.readShort() & 0xFFFF;

					int r565 = src >> 11;
					int g565 = (src >> 5) & 0x3F;
					int b565 = src & 0x1F;

					// Copying the top bits into the low bits maps full scale to full scale: r565 =
					// 31 gives 248 | 7 = 255.
					int r888 = (r565 << 3) | (r565 >> 2);
					int g888 = (g565 << 2) | (g565 >> 4);
					int b888 = (b565 << 3) | (b565 >> 2);

					dest[i] = 0xFF000000 | (r888 << 16) | (g888 << 8) | b888;
				} catch (EOFException e) {
					// End of input is caught per pixel, so the loop goes on and the remaining dest
					// entries keep their old values.
					System.out.println("EOFException=" + e);
				}
			}
		} catch (IOException e) {
			System.out.println("convertToRgba32Exception=" + e);
		}
	}
}
