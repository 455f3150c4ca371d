#!/usr/bin/env python3
"""Keeps res/values/public.xml and res/values/ids.xml in step with the hand-kept R.java.

aapt v1 gives each resource the id that public.xml names, so every resource that res/ defines
gets the value it has in src/main/java/com/sy/momopet/ui/R.java. ids.xml declares each id that a
layout names, as aapt can only make public an id that values declare.
Run after adding or removing a resource:  python3 tools/public_xml.py
"""
import os
import re
import sys
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
RES = os.path.join(ROOT, 'src/main/res')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/sy/momopet/ui/R.java')
GENERATED = ('public.xml', 'ids.xml')
FILE_TYPES = ('drawable', 'layout', 'anim', 'menu', 'raw', 'interpolator', 'xml', 'color', 'mipmap')
VALUE_TAGS = ('string', 'color', 'dimen', 'style', 'integer', 'bool', 'drawable', 'plurals')


def read_r():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            ids[(kind, m.group(1))] = int(m.group(2), 0)
    return ids


def defined():
    found, used_ids = set(), set()
    for d in sorted(os.listdir(RES)):
        kind = d.split('-')[0]
        path = os.path.join(RES, d)
        for f in sorted(os.listdir(path)):
            full = os.path.join(path, f)
            text = open(full, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
            used_ids.update(re.findall(r'@\+?id/(\w+)', text))
            if kind == 'values':
                if f in GENERATED:
                    continue
                for el in ET.parse(full).getroot().iter():
                    name = el.get('name')
                    if not name or name.startswith('android:'):
                        continue
                    if el.tag in VALUE_TAGS:
                        found.add((el.tag, name))
                    elif el.tag == 'attr' and (el.get('format') or len(el)):
                        found.add(('attr', name))
                    elif el.tag == 'item' and el.get('type'):
                        found.add((el.get('type'), name))
            elif kind in FILE_TYPES:
                found.add((kind, f.split('.')[0]))
    return found, used_ids


def main():
    r = read_r()
    found, used_ids = defined()
    declared = {n for (k, n) in found if k == 'id'}
    new_ids = sorted(n for n in used_ids if ('id', n) in r and n not in declared)
    unknown = sorted(n for n in used_ids if ('id', n) not in r)
    found.update(('id', n) for n in new_ids)
    with open(os.path.join(RES, 'values/ids.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- made by tools/public_xml.py -->\n<resources>\n')
        for n in new_ids:
            out.write('    <item type="id" name="%s"/>\n' % n)
        out.write('</resources>\n')
    rows, missing = [], []
    for kind, name in found:
        key = (kind, name.replace('.', '_'))
        if key in r:
            rows.append((r[key], kind, name))
        else:
            missing.append('%s/%s' % (kind, name))
    with open(os.path.join(RES, 'values/public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- made by tools/public_xml.py: the ids of R.java -->\n<resources>\n')
        for value, kind, name in sorted(rows):
            out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, value))
        out.write('</resources>\n')
    for m in missing + ['id/' + n for n in unknown]:
        print('not in R.java (gets a new id): ' + m, file=sys.stderr)
    print('%d public, %d ids' % (len(rows), len(new_ids)))


main()
