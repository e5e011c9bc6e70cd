#!/usr/bin/env python3
"""Writes the stand-in Japanese engine file (argv[1]): a user downloads the real one.

Lines are `reading /word/word/` (SKK style, UTF-8). Built from the CSV files of the Debian package
mecab-ipadic (`apt-get download mecab-ipadic; dpkg -x mecab-ipadic_*.deb argv[2]`): nouns, pronouns,
adverbs and major places whose kanji are all Joyo kanji (Unihan, package unicode-data), readings of
at most five kana, readings ranked by the dictionary's word cost (single kanji favoured), words by cost, up to 30000 bytes.
"""
import bz2, re, sys

joyo = {chr(int(l.split('\t')[0][2:], 16)) for l in bz2.open('/usr/share/unicode/Unihan_OtherMappings.txt.bz2', 'rt')
        if '\tkJoyoKanji\t' in l}
words = {}
for f in ('Noun', 'Noun.verbal', 'Noun.adjv', 'Noun.adverbal', 'Noun.demonst', 'Noun.place', 'Adverb'):
    for l in open(sys.argv[2] + '/usr/share/mecab/dic/ipadic/%s.csv' % f, encoding='euc_jp', errors='replace'):
        p = l.split(',')
        s, cost, kana = p[0], int(p[3]), p[11]
        if (f == 'Noun.place' and cost > 4000 or not re.search('[\u4e00-\u9fff]', s)
                or not re.fullmatch('[ァ-ヴー]{1,5}', kana) or any(c not in joyo and not 'ぁ' <= c <= 'ゖ' for c in s)):
            continue
        r = ''.join(chr(ord(c) - 0x60) if c != 'ー' else c for c in kana)
        words[r, s] = min(cost, words.get((r, s), cost))
by = {}
for (r, s), c in words.items():
    by.setdefault(r, []).append((c, s))
rank = lambda l: min(c - (3500 if len(s) == 1 else 0) for c, s in l)
out, size = [], 0
for r, l in sorted(by.items(), key=lambda kv: rank(kv[1])):
    line = r + ' /' + '/'.join(s for c, s in sorted(l)[:5]) + '/\n'
    size += len(line.encode())
    if size > 30000:
        break
    out.append(line)
with open(sys.argv[1], 'w', encoding='utf-8') as f:
    f.write(';; Stand-in Japanese engine file (stubs/japanese/build_dict.py, from Debian mecab-ipadic)\n')
    f.writelines(sorted(out))
