#!/usr/bin/env python3
# Builds the resource pages of Paper Delivery: python3 build_pages.py <outdir>
# writes <outdir>/RP<page>.rp for every page the game loads, and nothing else.
#
# A resource id is page << 10 | entry. A page file (read by ResourceBank.readIndex)
# holds: one byte (bit 0: sizes take 4 bytes, else 2), a big-endian u16 entry count,
# the entry sizes, one flag byte per entry, a big-endian u32 payload length and the
# entries back to back. Holes in a page are empty entries.
#
# Everything comes from readable sources, nothing binary is kept in the repository:
# - the string table (1026) from strings.txt beside this script;
# - the images are blank placeholders: one flat colour each (an indexed PNG whose
#   palette holds that colour), sized as the code uses them (IMAGES below);
# - the sounds are simple tones (8 kHz 8-bit mono WAV, SOUNDS below);
# - the level maps are a plain road between two verges (level_map);
# - the HUD frame set (28672) cuts its image into five 40x40 buttons;
# - the font frame sets (2048, 3072) are empty, so the phone's font is used.
import math
import os
import struct
import sys
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))

# id: (width, height, colour 0xRRGGBB, or one colour per 60-pixel tile across, or None: clear)
IMAGES = {
    1024: (80, 40, 0xF2C230),    # title brand
    4096: (120, 60, 0x2E86DE),   # client logo
    5120: (120, 60, 0x8E44AD),   # publisher logo
    6144: (240, 40, 0x34495E),   # title footer
    6145: (240, 320, 0x5DADE2),  # title background
    8192: (18, 5, 0xFFFFFF),     # menu up/down arrows, two 9x5 frames
    10240: (28, 28, 0xF7DC6F),   # right letter-box glow
    10241: (20, 20, 0xE67E22),   # right letter box
    15360: (28, 28, 0xABEBC6),   # left letter-box glow
    15361: (160, 100, 0x27AE60),  # level passed
    16384: (30, 50, 0xC0392B),   # traffic car
    16385: (122, 56, 0xF39C12),  # loading bar, 61x56 frames
    16386: (95, 88, 0x1ABC9C),   # player (frames in Hero.java)
    17408: (44, 11, 0xD5D8DC),   # thrown paper (frames in Lane.java)
    18432: (20, 20, 0x00FF7F),   # energy pickup
    25600: (38, 16, 0x6C3483),   # rider (frames in Enemy.java)
    25601: (20, 20, 0xA04000),   # left letter box
    26624: (24, 80, None),       # HUD energy bar frame, clear so the bar drawn beneath it shows
    26625: (70, 24, 0xD6EAF8),   # HUD middle
    26626: (60, 24, 0xAED6F1),   # HUD right
    26627: (70, 24, 0xD6EAF8),   # HUD left
    27648: (190, 140, 0x7F8C8D),  # name-entry keypad, 4 keys of 40 a row, 3 rows
    27649: (54, 54, 0xF1C40F),   # key highlight
    28673: (200, 40, 0x117A65),  # HUD buttons, cut by the frame set 28672
    # level tiles: four 60x60 tiles of a flat colour each, verge, road, road, verge
    47105: (240, 60, (0x5B8C3A, 0x808B96, 0x8A95A0, 0x5B8C3A)),  # levels 1 4 7 10
    52224: (240, 60, (0xC8B273, 0x7DA3BE, 0x87ADC8, 0xC8B273)),  # levels 2 5 8
    53248: (240, 60, (0x8E6E53, 0xB79AC8, 0xC1A4D2, 0x8E6E53)),  # levels 3 6 9
    54272: (160, 100, 0xD4AC0D),  # game won
    55296: (160, 100, 0x922B21),  # level lost
    56320: (24, 24, 0x784212),   # obstacle
    59392: (160, 24, 0x2E4053),  # menu item
    59393: (160, 24, 0xCA6F1E),  # selected menu item
    59394: (240, 40, 0x1B2631),  # header
    59395: (40, 240, 0x566573),   # panel, a strip left of the items
}

# id: tone in Hz
SOUNDS = {7168: 440, 7169: 523, 7170: 659, 7171: 784, 7172: 988}

# level map id: tiles of columns 0-3 (verge, road, road, verge); the sheets hold tiles 1-4
MAPS = {47104: (1, 2, 3, 4), 63488: (1, 2, 3, 4), 63489: (1, 2, 3, 4)}
MAP_ROWS = 312

HUD_BUTTONS = 5  # 40x40 buttons side by side in image 28673


def png(width, height, colours):
    """An indexed-colour PNG (colour type 3, depth 8) of one flat colour, or of flat 60-pixel tiles, or clear."""
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    clear = colours is None  # one palette entry, made transparent by a tRNS chunk
    colours = (0,) if clear else colours if isinstance(colours, tuple) else (colours,)
    row = bytes(min(x // 60, len(colours) - 1) for x in range(width))  # palette index of each pixel
    rows = (b'\0' + row) * height  # filter byte 0 before each row
    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', b''.join(c.to_bytes(3, 'big') for c in colours))
            + (chunk(b'tRNS', b'\0') if clear else b'')
            + chunk(b'IDAT', zlib.compress(rows, 9))
            + chunk(b'IEND', b''))


def wav(freq, rate=8000, seconds=0.3):
    """A sine tone fading out over its last 50 ms, PCM 8-bit unsigned mono."""
    n = int(rate * seconds)
    data = bytes(128 + round(90 * min(1, (n - i) / (rate // 20)) * math.sin(2 * math.pi * freq * i / rate))
                 for i in range(n))
    fmt = struct.pack('<HHIIHH', 1, 1, rate, rate, 1, 8)
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVE'
            + b'fmt ' + struct.pack('<I', len(fmt)) + fmt + b'data' + struct.pack('<I', len(data)) + data)


def level_map(tiles):
    """The map read by PaperDeliveryScreen.readLevelMap (little-endian)."""
    body = bytes(b for _ in range(MAP_ROWS) for tile in tiles for b in (0, tile))
    body += bytes(MAP_ROWS * len(tiles))  # one meta byte per tile
    return bytes((0, 4, 0)) + struct.pack('<hi', MAP_ROWS, len(body)) + body


def frame_set(image_entry, frames):
    """A frame set as ResourceLoader.readFrames parses it, every value in 2 bytes.

    flags2 bit i clear = flag i true: flags 0-2 (value groups 0-1, 2-5, 6-9 present) and
    5-14 (each value takes 2 bytes) true; 3, 4 and 15 unused, so false.
    """
    flags2 = 1 << 3 | 1 << 4 | 1 << 15
    blob = b''.join(struct.pack('>h', frame[v]) for v in range(10) for frame in frames)
    return struct.pack('>HBhHH', image_entry, 0, 4 + len(blob), flags2, len(frames)) + blob


def string_table(path):
    """Line n of the table is the text of id n; strings.txt lines are '<id> <text>'."""
    texts = {}
    with open(path, encoding='utf-8') as f:
        for line in f:
            line = line.rstrip('\r\n')
            if not line.strip() or line.startswith('#'):
                continue
            num, _, text = line.partition(' ')
            if int(num) in texts:
                sys.exit('strings.txt: id %s given twice' % num)
            texts[int(num)] = text
    return '\n'.join(texts.get(i, '') for i in range(max(texts) + 1)).encode('utf-8')


def resources():
    """Every resource: id -> (bytes, flag byte)."""
    res = {rid: (png(*spec), 0) for rid, spec in IMAGES.items()}
    res.update({rid: (wav(freq), 1) for rid, freq in SOUNDS.items()})  # flag 1: audio/x-wav
    res.update({rid: (level_map(tiles), 0) for rid, tiles in MAPS.items()})
    hud = [(0, 0, i * 40, 0, 40, 40, 0, 0, 0, 0) for i in range(HUD_BUTTONS)]
    res[28672] = (frame_set(28673 & 0x3FF, hud), 0)
    res[2048] = res[3072] = (b'', 0)  # no font frame sets
    res[1026] = (string_table(os.path.join(HERE, 'strings.txt')), 0)
    return res


def page_file(entries):
    """entries: entry number -> (bytes, flag); holes become empty entries."""
    items = [entries.get(e, (b'', 0)) for e in range(max(entries) + 1)]
    wide = any(len(data) > 0xFFFF for data, _ in items)
    out = struct.pack('>BH', int(wide), len(items))
    out += b''.join(struct.pack('>I' if wide else '>H', len(data)) for data, _ in items)
    out += bytes(flag for _, flag in items)
    payload = b''.join(data for data, _ in items)
    return out + struct.pack('>I', len(payload)) + payload


def main():
    if len(sys.argv) != 2:
        sys.exit('usage: build_pages.py <outdir>')
    outdir = sys.argv[1]
    os.makedirs(outdir, exist_ok=True)
    pages = {}
    for rid, entry in resources().items():
        pages.setdefault(rid >> 10, {})[rid & 0x3FF] = entry
    for page in sorted(pages):
        with open(os.path.join(outdir, 'RP%d.rp' % page), 'wb') as f:
            f.write(page_file(pages[page]))


if __name__ == '__main__':
    main()
