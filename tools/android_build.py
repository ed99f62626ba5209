#!/usr/bin/env python3
"""Maven's generate-sources step for the Android parts of the build.

Puts the classes of the AARs that Maven copied into target/aar onto the class paths, compiles
their resources together with the app's with aapt (R for the app and for each library package),
and writes the test_config.properties through which Robolectric finds the manifest and resources.

Usage: android_build.py <basedir> <android-all jar>
"""
import os, re, shutil, subprocess, sys, zipfile

base, android_all = sys.argv[1], sys.argv[2]
target = os.path.join(base, "target")
work = os.path.join(target, "android")
framework = "/usr/share/android-framework-res/framework-res.apk"
manifest = os.path.join(base, "src/main/AndroidManifest.xml")
app_res = os.path.join(base, "src/main/res")
app_package = "com.zenlaria.ilmajaam"


def aars(scope):
    folder = os.path.join(target, "aar", scope)
    return sorted(os.path.join(folder, n) for n in os.listdir(folder) if n.endswith(".aar"))


def extract_jar(data, into):
    """Unpacks a jar into a class folder, appending to META-INF/services files already there."""
    with zipfile.ZipFile(data) as jar:
        for entry in jar.infolist():
            if entry.is_dir():
                continue
            path = os.path.join(into, entry.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            mode = "ab" if entry.filename.startswith("META-INF/services/") else "wb"
            with open(path, mode) as out:
                out.write(jar.read(entry))


def unpack_classes(aar, into):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                extract_jar(z.open(name), into)


def rewrite_res(text, path, macros):
    """aapt 1 doesn't know some aapt2 spellings that the libraries use: write them its way."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r'(<attr\s+)format="[^"]*"\s+(name="android:[^"]+")', r'\1\2', text)
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    while "@macro/" in text:
        text = re.sub(r"@macro/(\w+)", lambda m: macros[m.group(1)], text)
    if os.sep + "layout" in path:
        text = text.replace('"@id/', '"@+id/')
    return text


def unpack_res(aar, into):
    """Writes the AAR's res/ into a folder of its own; returns that folder, or None."""
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            return None
        texts = {n: z.read(n) for n in names}
    macros = {}
    for n, data in texts.items():
        if n.endswith(".xml"):
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', data.decode("utf-8")))
    for n, data in texts.items():
        path = os.path.join(into, n)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        if n.endswith(".xml"):
            data = rewrite_res(data.decode("utf-8"), path, macros).encode("utf-8")
        with open(path, "wb") as out:
            out.write(data)
    return os.path.join(into, "res")


def framework_extras(res_dirs):
    """A resource package 'android' declaring the public framework ids that the libraries use and
    the API 29 framework-res lacks, at the ids that android-all's android.R gives them."""
    known = set(re.findall(r"android:(\w+/\w+):", subprocess.run(
        ["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout))
    used = set()
    for folder in res_dirs:
        for root, _, files in os.walk(folder):
            for f in files:
                if f.endswith(".xml"):
                    text = open(os.path.join(root, f), encoding="utf-8").read()
                    used.update(("attr", n) for n in re.findall(r'(?:name="android:|\?android:(?:attr/)?)(\w+)', text))
                    used.update(("color", n) for n in re.findall(r"@android:color/(\w+)", text))
    missing = sorted(u for u in used if f"{u[0]}/{u[1]}" not in known)
    ids = {}
    for kind in sorted({k for k, _ in missing}):
        out = subprocess.run(["javap", "-constants", "-cp", android_all, f"android.R${kind}"],
                             capture_output=True, text=True).stdout
        ids.update({(kind, n): int(v) for n, v in re.findall(r"int (\w+) = (-?\d+);", out)})
    values = ["<resources>"]
    for kind, name in missing:
        if (kind, name) not in ids:
            continue
        if kind == "attr":
            values.append(f'<attr name="{name}" format="reference|color|dimension|float|integer|boolean|string"/>')
        else:
            values.append(f'<color name="{name}">#ff000000</color>')
        values.append(f'<public type="{kind}" name="{name}" id="0x{ids[kind, name] & 0xffffffff:08x}"/>')
    values.append("</resources>")
    folder = os.path.join(work, "framework-extras")
    os.makedirs(os.path.join(folder, "res/values"), exist_ok=True)
    with open(os.path.join(folder, "res/values/public.xml"), "w") as out:
        out.write("\n".join(values))
    with open(os.path.join(folder, "AndroidManifest.xml"), "w") as out:
        out.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>')
    apk = os.path.join(folder, "framework-extras.apk")
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(folder, "AndroidManifest.xml"),
                    "-S", os.path.join(folder, "res"), "-I", framework, "-F", apk], check=True)
    return apk


def read_symbols(path):
    """R.txt lines as {(type, name): (java type, value)}."""
    symbols = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            symbols[parts[1], parts[2]] = (parts[0], parts[3].strip())
    return symbols


def library_r(aar, app_symbols, sources):
    """An R class for the AAR's own package, with the symbols of its R.txt at the app's values."""
    with zipfile.ZipFile(aar) as z:
        if "R.txt" not in z.namelist():
            return
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        wanted = [line.split()[1:3] for line in z.read("R.txt").decode().splitlines() if line.strip()]
    if package == app_package:
        return
    classes = sources.setdefault(package, {})
    for kind, name in wanted:
        if (kind, name) in app_symbols:
            classes.setdefault(kind, {})[name] = app_symbols[kind, name]


def write_r(package, classes, root):
    folder = os.path.join(root, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    lines = [f"package {package};", "", "public final class R {"]
    for kind in sorted(classes):
        lines.append(f"    public static final class {kind} {{")
        for name, (java_type, value) in sorted(classes[kind].items()):
            lines.append(f"        public static final {java_type} {name} = {value};")
        lines.append("    }")
    lines.append("}")
    with open(os.path.join(folder, "R.java"), "w") as out:
        out.write("\n".join(lines) + "\n")


def up_to_date(stamp):
    if not os.path.exists(stamp):
        return False
    inputs = [os.path.join(base, "pom.xml"), manifest, __file__]
    for root, _, files in os.walk(app_res):
        inputs += [os.path.join(root, f) for f in files]
    return all(os.path.getmtime(i) < os.path.getmtime(stamp) for i in inputs)


def main():
    stamp = os.path.join(work, "done")
    if up_to_date(stamp):
        return
    shutil.rmtree(work, ignore_errors=True)
    main_aars = aars("main")
    main_names = {os.path.basename(a) for a in main_aars}
    for aar in main_aars:
        unpack_classes(aar, os.path.join(target, "classes"))
    for aar in aars("test"):
        if os.path.basename(aar) not in main_names:
            unpack_classes(aar, os.path.join(target, "test-classes"))

    res_dirs = [d for d in (unpack_res(a, os.path.join(work, "aar", os.path.basename(a))) for a in main_aars) if d]
    extras = framework_extras(res_dirs)
    gen = os.path.join(work, "gen")
    os.makedirs(gen)
    apk = os.path.join(work, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest, "-S", app_res]
    for d in res_dirs:
        command += ["-S", d]
    command += ["-I", framework, "-I", extras, "-J", gen, "-F", apk, "--output-text-symbols", work]
    subprocess.run(command, check=True)

    app_symbols = read_symbols(os.path.join(work, "R.txt"))
    sources = {}
    for aar in main_aars:
        library_r(aar, app_symbols, sources)
    for package, classes in sources.items():
        write_r(package, classes, gen)
    java_files = [os.path.join(r, f) for r, _, fs in os.walk(gen) for f in fs if f.endswith(".java")]
    subprocess.run(["javac", "-nowarn", "-encoding", "UTF-8", "-d", os.path.join(target, "classes")] + java_files, check=True)

    config = os.path.join(target, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as out:
        out.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\nandroid_custom_package={app_package}\n")
    open(stamp, "w").close()


main()
