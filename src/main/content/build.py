#!/usr/bin/env python3
"""Builds the content bundles from the plain files beside this script.

- cache/ -> src/main/assets/assets.zip: the tree BaseLoadActivity unpacks into the external cache
  dir on the first start, each file in the stored form (XOR-ed with the package name).
- lessons/app01/ -> src/main/assets/lessons.dat: what GetFirstLesson unpacks, a zip of
  appNN/lessonNN.zip entries (plain zips of stored-form files), the whole zip XOR-ed.
- lessons/ -> stubs/content/draw/appNN/lessonNN.zip: the stand-in server's plain lesson zips.
Run it from anywhere: python3 src/main/content/build.py
"""
import io, os, zipfile

KEY = b"com.calrinix.kids"
HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(HERE, "..", "..", ".."))
FIRST_APP = "app01"


def xor(data):
    return bytes(b ^ KEY[i % len(KEY)] for i, b in enumerate(data))


def read(path):
    with open(path, "rb") as f:
        return f.read()


def zip_folder(folder, stored_form):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for dirpath, _, files in sorted(os.walk(folder)):
            for name in sorted(files):
                path = os.path.join(dirpath, name)
                data = read(path)
                entry = zipfile.ZipInfo(os.path.relpath(path, folder), date_time=(2020, 1, 1, 0, 0, 0))
                z.writestr(entry, xor(data) if stored_form else data, zipfile.ZIP_DEFLATED)
    return buf.getvalue()


def main():
    assets = os.path.join(ROOT, "src", "main", "assets")
    os.makedirs(assets, exist_ok=True)
    with open(os.path.join(assets, "assets.zip"), "wb") as f:
        f.write(zip_folder(os.path.join(HERE, "cache"), True))

    lessons = os.path.join(HERE, "lessons")
    bundle = io.BytesIO()
    with zipfile.ZipFile(bundle, "w", zipfile.ZIP_STORED) as z:
        for app in sorted(os.listdir(lessons)):
            for lesson in sorted(os.listdir(os.path.join(lessons, app))):
                folder = os.path.join(lessons, app, lesson)
                if app == FIRST_APP:
                    entry = zipfile.ZipInfo(app + "/" + lesson + ".zip", date_time=(2020, 1, 1, 0, 0, 0))
                    z.writestr(entry, zip_folder(folder, True))
                served = os.path.join(ROOT, "stubs", "content", "draw", app)
                os.makedirs(served, exist_ok=True)
                with open(os.path.join(served, lesson + ".zip"), "wb") as f:
                    f.write(zip_folder(folder, False))
    with open(os.path.join(assets, "lessons.dat"), "wb") as f:
        f.write(xor(bundle.getvalue()))


if __name__ == "__main__":
    main()
