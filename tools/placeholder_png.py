#!/usr/bin/env python3
"""Writes plain placeholder art: a PNG of one solid colour, with an optional word on it.

python3 tools/placeholder_png.py FILE.png WIDTH HEIGHT RRGGBB[AA] [WORD]

A WORD is drawn in the middle, dark or white, whichever reads better on the colour, in
WenQuanYi Micro Hei; that needs Debian's python3-pil and fonts-wqy-microhei (run it with
/usr/bin/python3).
"""
import struct
import sys
import zlib

FONT = '/usr/share/fonts/truetype/wqy/wqy-microhei.ttc'


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)


def main(path, width, height, colour, word=None):
    rgba = bytes.fromhex(colour + ('ff' if len(colour) == 6 else ''))
    if word:
        write_word(path, width, height, rgba, word)
        return
    raw = b''.join(b'\0' + rgba * width for _ in range(height))
    png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
    png += chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(png)


def write_word(path, width, height, rgba, word):
    from PIL import Image, ImageDraw, ImageFont
    image = Image.new('RGBA', (width, height), tuple(rgba))
    light = 0.299 * rgba[0] + 0.587 * rgba[1] + 0.114 * rgba[2] > 150
    ink = (0x22, 0x22, 0x22, 255) if light else (255, 255, 255, 255)
    font = ImageFont.truetype(FONT, int(min(height * 0.45, width * 0.9 / len(word))))
    ImageDraw.Draw(image).text((width / 2, height / 2), word, font=font, fill=ink, anchor='mm')
    image.save(path)


main(sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4].lstrip('#'), *sys.argv[5:6])
