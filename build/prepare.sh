#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path (main AARs into
# target/classes, test-only AARs into target/test-classes) and runs aapt once to make the R classes
# and the resources APK that Robolectric reads, so that their ids agree.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=()
pkgs=()
for scope in main test; do
    dest="$T/classes"
    [ "$scope" = test ] && dest="$T/test-classes"
    for aar in "$T/aars/$scope"/*.aar; do
        [ "$scope" = test ] && [ -f "$T/aars/main/$(basename "$aar")" ] && continue
        dir="$T/aar/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
        done
        if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] || [ -s "$dir/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            [ -d "$dir/res" ] && res+=(-S "$dir/res")
        fi
    done
done
# Debian's aapt is the old one: it wants <item type="id"> for ids, and its framework (API 29)
# lacks android:lStar, which is kept as a local attribute so that R keeps its field.
find "$T/aar" -path '*/res/*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx 'com.example.propriup' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
