#!/usr/bin/env python3
"""Writes res/raw/emoji_codes (argv[1]): lines "<private-use code> <Unicode code point>" in hex.

Built from EmojiSources.txt (Debian package unicode-data): its SoftBank Shift-JIS codes are turned
into SoftBank's private-use codes U+E001..; only single code points, codes up to U+E526.
"""
import sys

BLOCKS = {0xF9: (0x41, 0xE000, 0xA1, 0xE300), 0xF7: (0x41, 0xE100, 0xA1, 0xE200), 0xFB: (0x41, 0xE400, 0xA1, 0xE500)}
pairs = {}
for line in open('/usr/share/unicode/EmojiSources.txt'):
    f = line.strip().split(';')
    if line.startswith('#') or len(f) < 4 or not f[3] or ' ' in f[0]:
        continue
    sjis = int(f[3], 16)
    low_start, low_base, high_start, high_base = BLOCKS[sjis >> 8]
    t = sjis & 0xFF
    code = high_base + t - high_start + 1 if t >= high_start else low_base + t - low_start + (t < 0x80)
    if code <= 0xE526:
        pairs[code] = int(f[0], 16)
with open(sys.argv[1], 'w') as out:
    out.writelines('%X %X\n' % kv for kv in sorted(pairs.items()))
