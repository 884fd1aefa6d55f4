#!/usr/bin/env python3
"""Resource step of the Maven build (generate-sources), run from the project root.

Unpacks the AARs that copy-dependencies put in target/deps: their classes go to target/classes,
their res, rewritten where aapt v1 cannot read aapt2 syntax, to target/aapt/lib-res. Pins the ids
of the committed R classes with a public.xml, runs Debian's aapt, checks every pinned id in the
result and writes Robolectric's test_config.properties.
"""
import glob
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.zendetro.app"
COMMITTED_R = {
    APP_PACKAGE: "src/main/java/com/zendetro/app/R.java",
    "androidx.recyclerview": "src/main/java/androidx/recyclerview/R.java",
}
# Framework attrs newer than the API-29 framework-res that aapt reads (android.R.attr values).
NEW_ATTR_IDS = {"lStar": 0x01010647}
VALUE_TYPES = {"color", "string", "dimen", "bool", "integer", "attr", "style", "fraction"}
TARGET = "target"
AAPT_DIR = os.path.join(TARGET, "aapt")
GEN = os.path.join(TARGET, "generated-sources", "aapt")


def fail(message):
    sys.exit("aapt_build: " + message)


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def api_level(folder):
    match = re.search(r"-v(\d+)$", folder)
    return int(match.group(1)) if match else 0


def unpack_aars():
    """Returns [(name, res dir or None, manifest package)] and the packages AAR code takes R from."""
    libs, r_refs = [], set()
    classes = os.path.join(TARGET, "classes")
    for aar in sorted(glob.glob(os.path.join(TARGET, "deps", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
            for jar in jars:
                with zipfile.ZipFile(io.BytesIO(z.read(jar))) as cz:
                    for member in cz.namelist():
                        if member.endswith(".class") and not member.startswith("META-INF/"):
                            data = cz.read(member)
                            r_refs.update(m.decode().replace("/", ".") for m in re.findall(rb"([a-z0-9_/]+)/R\$[a-z]+", data))
                            out = os.path.join(classes, member)
                            os.makedirs(os.path.dirname(out), exist_ok=True)
                            with open(out, "wb") as f:
                                f.write(data)
            res = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            res_dir = None
            if res:
                res_dir = os.path.join(AAPT_DIR, "lib-res", name)
                for member in res:
                    folder = member.split("/")[1]
                    if api_level(folder) >= 30:
                        continue
                    out = os.path.join(res_dir, member[len("res/"):])
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(z.read(member))
        libs.append((name, res_dir, package))
    return libs, r_refs


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], check=True, capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+)", out))


def fix_lib_res(res_dirs, known_attrs):
    """Rewrites aapt2-only syntax; returns the forward ids and the dropped (styleable, attr) pairs."""
    files = [f for d in res_dirs for f in glob.glob(os.path.join(d, "*", "*.xml"))]
    macros = {}
    for f in files:
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(f)):
            macros[name] = value.strip()
    fwd_ids, dropped = set(), set()
    for f in files:
        text = original = read(f)
        text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
        text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
        text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)

        def android_attr(m):
            tag, attr = m.group(0), m.group(1)
            if attr not in known_attrs:
                return ""
            return re.sub(r'\s+format="[^"]*"', "", tag)

        def styleable(m):
            body = re.sub(r'<attr\s+name="android:(\w+)"[^>]*?/>', android_attr, m.group(2))
            for attr in re.findall(r'<attr\s+name="android:(\w+)"', m.group(2)):
                if attr not in known_attrs:
                    dropped.add((m.group(1), attr))
            return m.group(0).replace(m.group(2), body)

        text = re.sub(r'<declare-styleable name="([^"]+)">(.*?)</declare-styleable>', styleable, text, flags=re.S)
        text = re.sub(r'<attr\s+format="[^"]*"\s+name="android:', '<attr name="android:', text)
        text = re.sub(r'<item name="android:(\w+)">[^<]*</item>', lambda m: m.group(0) if m.group(1) in known_attrs else "", text)
        text = re.sub(r'\sandroid:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known_attrs else "", text)
        if os.path.basename(os.path.dirname(f)).split("-")[0] != "values":
            fwd_ids.update(re.findall(r"@\+id/(\w+)", text))
        if text != original:
            write(f, text)
    return fwd_ids, dropped


def committed_fields():
    """[(package, type, field, id)] of the committed R classes, styleables left out."""
    fields = []
    for package, path in COMMITTED_R.items():
        kind = None
        for line in read(path).splitlines():
            match = re.search(r"static final class (\w+)", line)
            if match:
                kind = match.group(1)
                continue
            match = re.search(r"public static int (\w+) = (0x[0-9a-fA-F]+|\d+);", line)
            if match and kind != "styleable":
                fields.append((package, kind, match.group(1), int(match.group(2), 0)))
    return fields


def defined_resources(res_dirs):
    """{(type, field name): resource name} of every resource the res dirs define."""
    defined = {}
    for d in res_dirs:
        for folder in os.listdir(d):
            kind = folder.split("-")[0]
            for f in glob.glob(os.path.join(d, folder, "*")):
                if kind != "values":
                    name = os.path.basename(f).split(".")[0]
                    defined[(kind, name)] = name
                    continue
                for tag, attrs in re.findall(r"<([\w-]+)((?:\s+[\w:]+=\"[^\"]*\")*)\s*/?>", read(f)):
                    name = re.search(r'\sname="([^"]+)"', attrs)
                    if not name or ":" in name.group(1):
                        continue
                    item_type = re.search(r'\stype="([^"]+)"', attrs)
                    value_kind = item_type.group(1) if tag == "item" and item_type else tag
                    value_kind = {"string-array": "array", "integer-array": "array"}.get(value_kind, value_kind)
                    if value_kind in VALUE_TYPES | {"id", "array", "plurals", "drawable"}:
                        defined[(value_kind, name.group(1).replace(".", "_"))] = name.group(1)
    return defined


def used_names():
    """The (type, name) pairs that the app's Java code, other than the R classes, refers to."""
    used = set()
    for path in glob.glob("src/main/java/**/*.java", recursive=True):
        if os.path.basename(path) == "R.java":
            continue
        for kind, name in re.findall(r"(?<![\w.])R\.(\w+)\.(\w+)", read(path)):
            used.add((kind, name))
    return used


def write_public(app_res, lib_res, fields, fwd_ids):
    defined = defined_resources([app_res] + lib_res)
    used = used_names()
    missing = sorted("R.%s.%s" % (k, n) for p, k, n, _ in fields
                     if p == APP_PACKAGE and k != "id" and (k, n) not in defined and (k, n) in used)
    if missing:
        fail("no resource for names the code uses: " + ", ".join(missing))
    public, pinned, types = [], [], {}
    for package, kind, field, rid in fields:
        if kind != "id" and (kind, field) not in defined:
            continue
        name = defined.get((kind, field), field)
        public.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, rid))
        pinned.append((kind, name, rid))
        types[kind] = (rid >> 16) & 0xFF
    free = iter(t for t in range(2, 0x40) if t not in types.values())
    for kind in sorted({k for k, _ in defined} - set(types)):
        if kind in ("attr", "declare-styleable"):
            continue
        name = sorted(v for (k, _), v in defined.items() if k == kind)[0]
        public.append('  <public type="%s" name="%s" id="0x7f%02x0000"/>' % (kind, name, next(free)))
    ids = sorted({n for _, k, n, _ in fields if k == "id"} | fwd_ids)
    write(os.path.join(app_res, "values", "public.xml"), "<resources>\n%s\n</resources>\n" % "\n".join(public))
    write(os.path.join(app_res, "values", "public_ids.xml"),
          "<resources>\n%s\n</resources>\n" % "\n".join('  <item type="id" name="%s"/>' % n for n in ids))
    return pinned


def restore_dropped_attrs(dropped):
    for path in glob.glob(os.path.join(GEN, "**", "R.java"), recursive=True):
        text = original = read(path)
        for styleable, attr in sorted(dropped):
            array = re.search(r"(public static final int\[\] %s = \{)([^}]*)(\};)" % styleable, text)
            if not array:
                continue
            values = [v.strip() for v in array.group(2).split(",") if v.strip()]
            index = sum(1 for v in values if int(v, 16) < NEW_ATTR_IDS[attr])
            values.insert(index, "0x%08x" % NEW_ATTR_IDS[attr])
            text = text.replace(array.group(0), array.group(1) + " " + ", ".join(values) + " " + array.group(3))

            def shift(m):
                return m.group(1) + str(int(m.group(2)) + (1 if int(m.group(2)) >= index else 0)) + ";"

            text = re.sub(r"(public static (?:final )?int %s_\w+ = )(\d+);" % styleable, shift, text)
            field = "public static int %s_android_%s = %d;" % (styleable, attr, index)
            text = re.sub(r"(public static final int\[\] %s = \{[^}]*\};)" % styleable, lambda m: m.group(1) + "\n        " + field, text)
        if text != original:
            write(path, text)


def check_ids(pinned):
    out = subprocess.run(["aapt", "dump", "resources", os.path.join(AAPT_DIR, "resources.ap_")],
                         check=True, capture_output=True, text=True).stdout
    found = {(k, n): int(i, 16) for i, k, n in re.findall(r"resource (0x[0-9a-f]+) [\w.]+:(\w+)/([\w.]+)", out)}
    wrong = ["%s/%s" % (k, n) for k, n, rid in pinned if found.get((k, n)) != rid]
    if wrong:
        fail("committed ids not kept: " + ", ".join(wrong))


def main():
    for path in (AAPT_DIR, GEN):
        shutil.rmtree(path, ignore_errors=True)
    libs, r_refs = unpack_aars()
    lib_res = [d for _, d, _ in libs if d]
    fwd_ids, dropped = fix_lib_res(lib_res, framework_attrs())
    app_res = os.path.join(AAPT_DIR, "app-res")
    shutil.copytree("src/main/res", app_res)
    pinned = write_public(app_res, lib_res, committed_fields(), fwd_ids)
    extra = sorted({p for _, _, p in libs} & r_refs - set(COMMITTED_R) - {"android"})
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
               "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", app_res]
    for d in lib_res:
        command += ["-S", d]
    command += ["--extra-packages", ":".join(extra), "-J", GEN, "-F", os.path.join(AAPT_DIR, "resources.ap_")]
    os.makedirs(GEN, exist_ok=True)
    result = subprocess.run(command, capture_output=True, text=True)
    noise = re.compile(r"nothing matches overlay file|^\s*$")
    sys.stderr.write("".join(l + "\n" for l in result.stderr.splitlines() if not noise.search(l)))
    if result.returncode:
        fail("aapt exited with %d" % result.returncode)
    for package in COMMITTED_R:
        generated = os.path.join(GEN, *package.split("."), "R.java")
        if os.path.exists(generated):
            os.remove(generated)
    restore_dropped_attrs(dropped)
    check_ids(pinned)
    write(os.path.join(TARGET, "generated-test-resources", "com", "android", "tools", "test_config.properties"),
          "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n" % (
              os.path.abspath(os.path.join(AAPT_DIR, "resources.ap_")),
              os.path.abspath("src/main/AndroidManifest.xml"), APP_PACKAGE))


if __name__ == "__main__":
    main()
