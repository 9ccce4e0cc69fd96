#!/bin/bash
# Puts the AARs' classes on the class path and makes R and resources.ap_ with aapt.
# Run by Maven at generate-sources with the build directory as its argument.
set -e
T="$1"
B="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/aar-x"
RES=()
PKGS=()
for scope in main test; do
    out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        x="$T/aar-x/$(basename "$aar" .aar)"
        if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
            rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
        fi
        if [ -f "$x/classes.jar" ]; then
            unzip -q -o "$x/classes.jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]
        fi
        if [ "$scope" = main ]; then
            [ -d "$x/res" ] && RES+=(-S "$x/res")
            if [ -s "$x/R.txt" ]; then
                PKGS+=("$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
            fi
        fi
    done
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -A "$B/src/main/assets" -S "$B/src/main/res" "${RES[@]}" \
    -I "$FW" -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
