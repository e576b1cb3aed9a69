#!/usr/bin/env python3
"""Writes the game's placeholder resources into src/main/resources/res (run from anywhere).

Art is blank: flat images and flat sprite frames sized to where the code draws them. Sounds are
silent. Levels are the bit streams that BaseScreen.loadResource reads. The formats of the text
resources are described in ResourceLoader.java; this script is their only source.
"""
import os, struct, wave, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "resources", "res")


def colour(n):
    return 0x404040 + (n * 0x2F1B37) % 0xBFBFBF


def png(ident, width, height, rgb=None, tiles=None):
    """A flat image; tiles=n gives n flat tiles side by side in different shades."""
    rows = b""
    for _ in range(height):
        row = b"\0"
        for x in range(width):
            c = colour(ident + x // tiles[0]) if tiles else (rgb if rgb is not None else colour(ident))
            row += bytes([(c >> 16) & 255, (c >> 8) & 255, c & 255])
        rows += row

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
    data += chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")
    open(os.path.join(OUT, "%d.png" % ident), "wb").write(data)


def text(ident, lines):
    open(os.path.join(OUT, "%d.txt" % ident), "w").write("\n".join(lines) + "\n")


def frames(ident, boxes):
    """boxes: (width, height, offset x, offset y[, colour]) a frame."""
    text(ident, ["# width height x-offset y-offset colour"] +
         ["%d %d %d %d 0x%06X" % (b[:4] + ((b[4] if len(b) > 4 else colour(ident + i)),)) for i, b in enumerate(boxes)])


def bank(ident, animations, rects=()):
    """animations: lists of frame indexes; rects: per frame (body rects, attack rects)."""
    lines = ["# animations", str(len(animations))]
    for a in animations:
        lines.append("%d %s" % (len(a), " ".join(str(f) for f in a)))
    lines += ["# collision rectangles per frame: body, then attack", str(len(rects))]
    for body, attack in rects:
        lines.append(" ".join(str(v) for v in [len(body)] + [n for r in body for n in r] + [len(attack)] + [n for r in attack for n in r]))
    text(ident, lines)


def images():
    full = [4126, 5178, 5183, 5190]
    sizes = {1057: (40, 24), 1060: (10, 10), 1061: (10, 10), 2055: (16, 20), 2056: (16, 20), 4127: (16, 20),
             4128: (16, 20), 4137: (28, 28), 4138: (28, 28), 4159: (14, 14), 4160: (14, 14), 5180: (200, 190),
             5197: (200, 110), 5198: (40, 30), 5200: (40, 30), 5201: (40, 30), 5202: (40, 30), 5191: (9, 6),
             5192: (9, 6), 5204: (10, 10), 5205: (10, 10), 5206: (10, 10), 5207: (10, 10)}
    for ident in full:
        png(ident, 240, 320, rgb=(colour(ident) & 0x3F3F3F) | 0x404040)  # mid-tone: black and white text show
    for ident, (w, h) in sizes.items():
        png(ident, w, h)
    for ident in [2061, 5161, 5165, 5166, 5167, 5168, 5169, 5181, 5182, 5184, 5185, 5186, 5187, 5199, 5203, 5213,
                  5215, 5216, 6144]:
        png(ident, 200, 22)
    for level in range(4):
        png(1070 + level, 32, 8, tiles=(8,))


def sprites():
    props = [1031, 1032, 1034, 1036, 1037, 1038, 1040, 1041, 1042, 1043, 1044, 1045, 1046, 1051] + \
        list(range(3072, 3084)) + [4099, 4100, 4101, 4102, 4103, 4104, 4105, 4106, 4107, 4110, 4112, 4113, 4114,
                                   4115, 4116, 4117, 4119, 4122, 4123, 4124, 4125] + \
        [5122, 5123, 5125, 5126, 5127, 5128] + list(range(5137, 5148)) + list(range(5149, 5158))
    for ident in props:
        frames(ident, [(30, 40, 0, 0)])
    frames(5124, [(20, 20, 0, 0, 0x20C020)])          # health pick-up
    frames(4111, [(40, 60, 0, 0)])                    # level 2 door
    frames(4118, [(30, 12, 0, 0)])                    # lift platform
    frames(4120, [(4, 60, 0, 0)])                     # rope
    frames(5136, [(8, 40, 0, 0)])                     # chain
    frames(5148, [(10, 20, 0, 0)])                    # spike column piece
    frames(1050, [(240, 25, 0, 0, 0x505070)])         # level 0 ground strip
    bank(1029, [[0] * 20])

    # the hero: 0 stand, 1 step, 2 punch, 3 kick, 4 hurt, 5 down, 6 special; faces right
    frames(1039, [(24, 56, -12, -56), (24, 54, -12, -54), (34, 56, -12, -56), (36, 50, -12, -50),
                  (24, 50, -12, -50), (56, 18, -28, -18), (40, 56, -12, -56)])
    body = [(-10, -50, 20, 50)]
    hero_rects = [(body, []), (body, []), (body, [(10, -48, 22, 12)]), (body, [(10, -30, 26, 12)]), (body, []),
                  ([], []), (body, [(10, -48, 30, 12)])]
    attack = lambda f, n: [0] * 2 + [f] * n + [0] * 2
    # the combo punches (animations 5, 14 and 4) are two ticks, so that the next press of a combo
    # falls inside its five-frame window
    bank(1025, [[0] * 20, [1, 1, 0, 0] * 2 + [1, 1], [1, 0] * 4, attack(3, 4), [3, 3], [2, 2],
                [6] * 50, [4] * 8, [4] * 6 + [5] * 24, [4] * 10, [0] * 4, attack(3, 4), [1, 0] * 5, [0] * 20,
                [3, 3], attack(3, 4), [0], [4] * 10, attack(6, 8)], hero_rects)

    # the enemies face left; 0 stand, 1 step, 2 strike, 3 hurt, 4 down, 5 throw
    for ident, frame_id, w, h in [(1027, 1048, 26, 56), (1028, 1049, 28, 58), (1026, 1047, 30, 58), (1024, 1035, 40, 70)]:
        frames(frame_id, [(w, h, -w // 2, -h), (w, h - 2, -w // 2, -h + 2), (w + 10, h, -w // 2 - 10, -h),
                          (w, h - 6, -w // 2, -h + 6), (h, 18, -h // 2, -18), (w + 6, h, -w // 2 - 6, -h)])
        body = [(-w // 2 + 4, -h + 6, w - 8, h - 6)]
        rects = [(body, []), (body, []), (body, [(-w // 2 - 22, -h + 10, 22, 12)]), (body, []), ([], []),
                 (body, [(-w // 2 - 20, -h + 10, 20, 12)])]
        strike = [0, 0, 2, 2, 2, 2, 0, 0, 0, 0]
        down = [3] * 6 + [4] * 10
        long_attack = [0] * 12 + [5] * 12
        bank(ident, [[0] * 12, [1, 1, 0, 0] * 3, down, [3] * 8, strike, strike, [3] * 4 + [4] * 16, [1, 1, 0, 0] * 3,
                     [1, 0] * 6, [1, 0] * 6, long_attack, long_attack, down, long_attack, [0] * 12, [0] * 12], rects)

    frames(2052, [(16, 16, -8, -8, 0xFFE040)])        # hit marker
    bank(2048, [[0] * 5, [0] * 5])

    # level 2: 0 and 1 unused, 2 the open door, 3 a lift shaft piece
    frames(4121, [(1, 1, 0, 0), (1, 1, 0, 0), (40, 60, 0, 0), (30, 132, 0, 0)])
    bank(4098, [[2] * 20, [3] * 20])

    # menus: row border, cursor; labels of rows 0-4 (2 sound on, 5 sound off), highlighted 6-11,
    # pause menu labels 12-15
    frames(5134, [(160, 40, -80, -5, 0x303050), (170, 44, -85, 28, 0x6060A0), (170, 44, -85, 28, 0x8080D0)])
    bank(5120, [[1, 1, 1, 2, 2, 2] * 3])
    labels = [(120, 20, -60, 10 + 50 * row, 0x909090) for row in (0, 1, 2, 3, 4)]
    labels.append((120, 20, -60, 110, 0x707070))
    labels += [(120, 20, -60, 10 + 50 * row, 0xE0E0E0) for row in (0, 1, 2, 3, 4)]
    labels.append((120, 20, -60, 110, 0xC0C0C0))
    labels += [(120, 20, -60, 10, 0x909090), (120, 20, -60, 10, 0x909090), (120, 20, -60, 10, 0xE0E0E0),
               (120, 20, -60, 10, 0xE0E0E0)]
    frames(5135, labels)
    bank(5121, [[0]])

    # level select map: cursor at the four levels (0-3) and between them (4-6), paths 11-13,
    # level marks 26, 34, 44, 61, locked covers 62-64; the other frames are empty
    spots = [(30, 150), (85, 110), (140, 170), (195, 120)]
    mapframes = [(0, 0, 0, 0, 0)] * 65
    for i, (x, y) in enumerate(spots):
        mapframes[i] = (14, 14, x + 8, y - 16, 0xFFD000)
        mapframes[[26, 34, 44, 61][i]] = (30, 30, x, y, 0xC04040)
    for i in range(3):
        (x1, y1), (x2, y2) = spots[i], spots[i + 1]
        mapframes[4 + i] = (14, 14, (x1 + x2) // 2 + 8, (y1 + y2) // 2 - 16, 0xFFD000)
        mapframes[11 + i] = (x2 - x1 - 30, 6, x1 + 30, (y1 + y2) // 2 + 12, 0xA08060)
    for i in range(3):
        x, y = spots[i + 1]
        mapframes[62 + i] = (30, 30, x, y, 0x202020)
    frames(4109, mapframes)
    animations = []
    for level in range(4):
        animations.append([level] * 5)
        animations.append(([level - 1] * 5 + [4 + level - 1] * 5 if level else []) + [level] * 5)
    bank(4097, [animations[i] for i in (0, 1, 2, 3, 4, 5, 6, 7)])


def strings():
    keys = ("Up and down walk up and down the street; left and right walk, and keep holding to run. "
            "Fire or 5 punches; press 5 again quickly (or # and then fire) for a combo. 7 and 9 kick. "
            "1 and 3 turn and strike to that side. Beating enemies fills the special meter; when it is "
            "full, 0 fires the special. Walk over a dropped item to pick it up, then punch to use it. "
            "2, 4, 6 and 8 move too. The right soft key pauses; the left soft key answers OK and NEXT.")
    texts = {0: "Enable sound?", 1: "Quit the game?", 2: "Reset the high scores?", 15: "Help",
             17: "About", 20: "High scores", 21: "Options", 28: keys,
             29: ("A street brawler in four levels. Each level is a street of stops: the gang comes in "
                  "waves at each stop, and when the last wave is down the way opens to the next stop. "
                  "Clear a level to unlock the next one on the map. Lose all your health and you may "
                  "try the stage again. All art, sound and text here are placeholders."),
             30: "Options", 33: "Bonus", 60: "You have cleared every level. The city is yours.",
             61: "Game over", 62: "The story", 63: "The story goes on", 64: "Level 1", 65: "Level 2",
             66: "Level 3", 67: "Level 4",
             68: "Your family was driven off the streets. Now you come back to take them.",
             69: "Fight your way up, street by street. Choose a level to begin.",
             70: "Level 1: learn the moves on the old market street.",
             71: "Level 2: the docks are full of throwers. Watch for dropped goods.",
             72: "Level 3: take the lift up to the boss's arena.",
             73: "Level 4: the final fight. The boss comes twice.",
             80: "You were knocked out.", 82: "Level 1 cleared. Level 2 is unlocked.",
             83: "Level 2 cleared. Level 3 is unlocked.", 84: "Level 3 cleared. Level 4 is unlocked.",
             86: "Walk with the arrows. NEXT for the next lesson, SKIP to fight.",
             87: "Hold left or right to walk, keep holding to run.",
             88: "Press 1 or 3 to turn and strike.",
             89: "Press 7 or 9 to kick.",
             90: "Your meter is full: press 0 for the special attack."}
    open(os.path.join(OUT, "strings.txt"), "w").write("".join("%d %s\n" % kv for kv in sorted(texts.items())))


def sounds():
    for ident in range(17, 25):
        with wave.open(os.path.join(OUT, "%d.wav" % ident), "wb") as w:
            w.setnchannels(1)
            w.setsampwidth(1)
            w.setframerate(8000)
            w.writeframes(b"\x80" * 800)


class Bits:
    def __init__(self):
        self.bits = []

    def put(self, value, count):
        self.bits += [(value >> (count - 1 - i)) & 1 for i in range(count)]

    def bytes(self):
        bits = self.bits + [0] * (-len(self.bits) % 8)
        return bytes(int("".join(map(str, bits[i:i + 8])), 2) for i in range(0, len(bits), 8))


# layers each level draws; each gets two props unless placed below
LAYERS = {0: [56, 30, 86, 68, 67, 69, 23, 22, 21, 35, 12, 66, 70],
          1: [0, 1, 13, 14, 15, 16, 17, 18, 19, 20, 36, 2],
          2: [64, 65, 8, 9, 10, 6, 7, 76, 77, 46, 45, 50, 44, 55, 48, 47, 11],
          3: [71, 72, 73, 74, 78, 79, 80, 81, 82, 83, 84, 85, 27, 28, 31, 32, 37, 38, 57, 58, 59, 60, 61, 62, 63]}
# stops: (world x, last wave step); waves: slot -> enemy type (slots 0-3 come from the left).
# Level 2's last stop is its third (stop 2), past the door at 1007: the lift runs there. Its boss
# comes at the stop before the door: hurt, it runs off until a screen width away, which the
# arena past the door (1072..1296) has no room for, so the arena's waves hold ordinary enemies.
STOPS = {0: [(240, 1), (560, 3), (880, 4)],
         1: [(240, 1), (600, 3), (960, 4)],
         2: [(240, 1), (600, 2), (1300, 4)],
         3: [(240, 1), (560, 3), (880, 4), (1200, 6)]}
WAVES = {0: [{4: 0}, {0: 0, 4: 0}, {4: 1}, {0: 0, 5: 3}, {4: 0, 5: 1}],
         1: [{4: 0}, {0: 1, 4: 0}, {4: 3, 5: 0}, {0: 0, 4: 1}, {4: 3, 5: 0, 0: 1}],
         2: [{4: 0}, {0: 1, 4: 3}, {4: 2, 5: 1}, {4: 3, 5: 0}, {4: 1, 5: 0}],
         3: [{4: 0}, {0: 3, 4: 1}, {4: 0, 5: 3}, {0: 1, 4: 0}, {4: 2}, {4: 1, 0: 3}, {4: 2, 5: 0}]}
LEVEL_IDS = {0: 1082, 1: 3097, 2: 4165, 3: 1081}
# the hero's walk band, walkTopY..walkBottomY in setupLevel: a health kit is picked up by the hero's feet
# (playerY) from its top edge to 30 below it, so the kits lie 15 above the middle of the band
BANDS = {0: (225, 260), 1: (245, 305), 2: (200, 245), 3: (220, 300)}


def level(number):
    bits = Bits()
    last_x = STOPS[number][-1][0]
    columns, rows = last_x // 8 + 10, 40
    for value, count in [(number, 8), (3, 16), (1070 + number, 16), (8, 8), (8, 8), (87, 8), (0, 16)]:
        bits.put(value, count)
    for index in range(1, 4):
        bits.put(87, 8)
        bits.put(0, 1)  # no tile blocks
    bits.put(columns, 16)
    bits.put(rows, 16)
    for row in range(rows):
        for column in range(columns):
            bits.put(1 if row < 23 else 2 + (column // 4) % 2, 8)
    layers = []
    for i, kind in enumerate(LAYERS[number]):
        layers.append((kind, [(120 + 300 * k + 40 * i, 110 + (i * 13) % 60) for k in range(2)]))
    kit_y = sum(BANDS[number]) // 2 - 15
    layers.append((3, [(420, kit_y), (900, kit_y)]))
    if number == 2:
        layers += [(49, [(1010, 60), (1010, 200)]), (52, [(1020, 100)]), (51, [(1100, 40)]), (75, [(1150, 25)]),
                   (53, [(700, 40), (900, 30), (1100, 50)])]
    bits.put(len(layers) + 2, 8)
    for kind, places in layers:
        bits.put(kind, 8)
        bits.put(len(places), 16)
        for x, y in places:
            bits.put(x, 16)
            bits.put(y, 16)
    stops = STOPS[number]
    bits.put(24, 8)
    bits.put(len(stops), 16)
    for i, (x, last) in enumerate(stops):
        for value, count in [(x, 16), (0, 16), (i, 16), (0, 16), (last, 16)]:
            bits.put(value, count)
    waves = WAVES[number]
    bits.put(26, 8)
    bits.put(len(waves), 16)
    for i, wave_slots in enumerate(waves):
        for value, count in [(0, 16), (0, 16), (i, 16)]:
            bits.put(value, count)
        for slot in range(8):
            bits.put(wave_slots[slot] + 1 if slot in wave_slots else 0, 3)
    open(os.path.join(OUT, "%d.bin" % LEVEL_IDS[number]), "wb").write(bits.bytes())


if __name__ == "__main__":
    os.makedirs(OUT, exist_ok=True)
    images()
    sprites()
    strings()
    sounds()
    for n in range(4):
        level(n)
