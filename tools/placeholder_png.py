#!/usr/bin/env python3
"""Writes plain placeholder art: a PNG of one solid colour.

python3 tools/placeholder_png.py FILE.png WIDTH HEIGHT RRGGBB[AA]
"""
import struct
import sys
import zlib


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)


def main(path, width, height, colour):
    rgba = bytes.fromhex(colour + ('ff' if len(colour) == 6 else ''))
    raw = b''.join(b'\0' + rgba * width for _ in range(height))
    png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 6, 0, 0, 0))
    png += chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(png)


main(sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4].lstrip('#'))
