#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
# target/aar, puts their classes where javac and the tests find them, and has Debian's aapt make
# R.java and the resource apk that Robolectric loads (src/test/resources/.../test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
aars=target/aar
mkdir -p target/classes target/test-classes target/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "$aars/$name" && mkdir -p "$aars/$name" && unzip -q -o "$aar" -d "$aars/$name"
    # androidx.test:monitor is Robolectric's, for the tests alone
    out=target/classes; [ "$name" = monitor ] && out=target/test-classes
    if [ -f "$aars/$name/classes.jar" ]; then unzip -q -o "$aars/$name/classes.jar" -d "$out" && rm -rf "$out/META-INF"; fi
    if [ -n "$(find "$aars/$name/res" -type f 2>/dev/null)" ]; then res+=(-S "$aars/$name/res"); fi
    if [ -s "$aars/$name/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$name/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I "${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}" \
    -J target/generated-sources/r -F target/resources.ap_
