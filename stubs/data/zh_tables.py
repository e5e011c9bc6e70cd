#!/usr/bin/env python3
"""Adds the Zhuyin, Cangjie and Sucheng tables to the SQLite file argv[1] (drarevan_9.db).

Built from the files of Debian packages: libchewing3-data (readings, words, frequencies),
ibus-table-cangjie3 (Cangjie codes, table scj), ibus-table-quick-classic (Sucheng/Quick codes,
table ecj) and opencc (traditional to simplified, table tctosc). Only common characters and words
are kept. codemh is computed as com.drarevan.ime.PhoneticIme computes it.
"""
import re
import sqlite3
import subprocess
import sys
import tempfile
from collections import Counter, defaultdict

CHEWING = '/usr/share/libchewing/'
CANGJIE = '/usr/share/ibus-table/tables/cangjie3.db'
QUICK = '/usr/share/ibus-table/tables/quick-classic.db'
TS_CHARACTERS = '/usr/share/opencc/TSCharacters.ocd2'
CHARS, WORDS, RELATED = 3500, 5000, 6

# Key of each zhuyin symbol on the keyboard; chewing's tone 0 is the first tone ('#', space).
INITIALS = '1qaz2wsxedcrfv5tgbyhn'
MEDIALS = 'ujm'
FINALS = '8ik,9ol.0p;/-'
TONES = '#7634'

# PhoneticIme's key lists and functions, kept to the letter.
CONSONANT_KEYS = '1|Q|A|Z|2|W|S|X|E|D|C|R|F|V|5|T|G|B|Y|H|N'
VOWEL_KEYS = 'U|J|M'
ALL_MODIFIER_KEYS = ('|1U|AU|2U|QU|WU|SU|XU|RU|FU|VU' + '|SM|XM|RM|FM|VM'
                     + '|1J|AJ|2J|QJ|ZJ|WJ|SJ|XJ|EJ|DJ|CJ|5J|TJ|GJ|BJ|YJ|HJ|NJ')


def is_first_key(key):
    return len(key) > 0 and CONSONANT_KEYS.find(key.upper()) != -1


def is_modifier_at(code, index):
    if index >= len(code) or VOWEL_KEYS.find(code[index].upper()) == -1:
        return False
    if index <= 0:
        return True
    return ALL_MODIFIER_KEYS.find(code[index - 1:index + 1].upper()) == -1


def strip_modifiers(code):
    return re.sub('[346#%]', '', code)


def build_modifier_code(code):
    builder = ''
    for i, key in enumerate(code):
        if is_first_key(key) or is_modifier_at(code, i):
            builder += key
        elif key in '346#':
            builder += '%' + key
    return builder


def compute_hash(text):
    value = 0
    for c in text:
        value = (ord(c) + value * 131) & 0xFFFFFFFF
    return value & 0x7FFFFFFF


def codemh(code):
    return compute_hash(strip_modifiers(build_modifier_code(code)))


def table_name(key):
    names = {'/': 'slash', ',': 'comma', '.': 'dot', '-': 'midline', ';': 'semicolon'}
    return 'phonetic_' + names.get(key, key)


def key_code(phone):
    initial, medial, final, tone = phone >> 9, (phone >> 7) & 3, (phone >> 3) & 15, phone & 7
    return ((INITIALS[initial - 1] if initial else '') + (MEDIALS[medial - 1] if medial else '')
            + (FINALS[final - 1] if final else '') + TONES[tone])


def chewing_entries():
    """(phones, word, frequency) of every entry of chewing's phrase tree."""
    tree = open(CHEWING + 'index_tree.dat', 'rb').read()
    words = open(CHEWING + 'dictionary.dat', 'rb').read()

    def node(i):
        b = tree[i * 8:i * 8 + 8]
        return b[0] | b[1] << 8, b[2] | b[3] << 8 | b[4] << 16, b[5] | b[6] << 8 | b[7] << 16

    entries, stack = [], [(0, ())]
    while stack:
        index, phones = stack.pop()
        _, begin, end = node(index)
        for child in range(begin, end):
            phone, a, b = node(child)
            if phone == 0:
                entries.append((phones, words[a:words.index(b'\0', a)].decode(), b))
            else:
                stack.append((child, phones + (phone,)))
    return entries


def main(path):
    entries = [e for e in chewing_entries() if len(e[0]) == len(e[1])]
    char_freq, reading_freq = Counter(), Counter()
    for phones, word, freq in entries:
        if len(word) > 1:
            for c, phone in zip(word, phones):
                char_freq[c] += freq
                reading_freq[c, phone] += freq
    common = {c for c, _ in char_freq.most_common(CHARS)}
    words = sorted((e for e in entries if 1 < len(e[1]) < 6 and set(e[1]) <= common),
                   key=lambda e: -e[2])[:WORDS]
    rows = defaultdict(dict)
    # A character's readings that no word uses are left out unless it has no other.
    readings = [e for e in entries if e[1] in common and reading_freq[e[1], e[0][0]] > 0]
    read = {e[1] for e in readings}
    readings += [e for e in entries if e[1] in common and e[1] not in read]
    for phones, word, freq in readings + words:
        code = ''.join(key_code(p) for p in phones)
        score = reading_freq[word, phones[0]] + 1 if len(word) == 1 else freq
        rows[table_name(code[0])][word, code] = score

    db = sqlite3.connect(path)
    for table, words_codes in sorted(rows.items()):
        db.execute('CREATE TABLE %s (word TEXT, code TEXT, code3r TEXT, codemh INTEGER, score INTEGER)' % table)
        db.executemany('INSERT INTO %s VALUES (?, ?, ?, ?, ?)' % table,
                       [(w, c, re.sub('[3467#]', '', c), codemh(c), s)
                        for (w, c), s in sorted(words_codes.items(), key=lambda r: -r[1])])
    for scheme, source in (('scj', CANGJIE), ('ecj', QUICK)):
        db.execute('CREATE TABLE %s (code TEXT, word TEXT, related TEXT, score INTEGER)' % scheme)
        codes = sqlite3.connect(source).execute('SELECT tabkeys, phrase FROM phrases').fetchall()
        db.executemany('INSERT INTO %s (code, word, score) VALUES (?, ?, ?)' % scheme,
                       sorted({(k, w, char_freq[w]) for k, w in codes if w in common}))
    for memory in ('phonetic_memory', 'scj_memory', 'ecj_memory'):
        db.execute('CREATE TABLE %s (code TEXT, word TEXT, score INTEGER)' % memory)

    following = {'related': defaultdict(Counter), 'related2': defaultdict(Counter)}
    for _, word, freq in words:
        following['related'][word[0]][word[1:]] += freq
        if len(word) > 2:
            following['related2'][word[:2]][word[2:]] += freq
    for table, pairs in following.items():
        db.execute('CREATE TABLE %s (pword TEXT, cword TEXT, score INTEGER)' % table)
        db.executemany('INSERT INTO %s VALUES (?, ?, ?)' % table,
                       [(p, c, s) for p in sorted(pairs) for c, s in pairs[p].most_common(RELATED)])

    db.execute('CREATE TABLE tctosc (tc TEXT, sc TEXT)')
    with tempfile.NamedTemporaryFile(suffix='.txt') as text:
        subprocess.run(['opencc_dict', '-i', TS_CHARACTERS, '-f', 'ocd2', '-o', text.name, '-t', 'text'],
                       check=True)
        pairs = [line.rstrip('\n').split('\t') for line in open(text.name, encoding='utf-8')]
    # toSimplified joins every row of a character, so each keeps only its first simplified form.
    db.executemany('INSERT INTO tctosc VALUES (?, ?)',
                   sorted((tc, sc.split(' ')[0]) for tc, sc in pairs if tc in common))
    db.commit()
    db.execute('VACUUM')
    db.close()


if __name__ == '__main__':
    main(sys.argv[1])
