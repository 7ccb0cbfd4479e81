#!/bin/bash
# Merge app res + every AAR's res with Debian aapt (v1); generate R.java for app + library packages; package resources apk.
set -e
B="$1"; T="$B/target"; A="$B/../aars/target/aars"; OUT="$T/generated-sources/r"; RES="$T/res-out"
mkdir -p "$OUT" "$RES"
SARGS=(-S "$B/../../src/main/res"); PKGS=()
for d in "$A"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && SARGS+=(-S "$d/res")
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2); [ -n "$p" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf "%s\n" "${PKGS[@]}" | sort -u | grep -v '^com.valvitra.calendar$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/../../src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  "${SARGS[@]}" -J "$OUT" --extra-packages "$EXTRA" -F "$RES/resources.ap_" --min-sdk-version 24 --target-sdk-version 35
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$RES/resources.ap_
android_merged_manifest=$(cd "$B/../.." && pwd)/src/main/AndroidManifest.xml
android_custom_package=com.valvitra.calendar
P
echo "res.sh: $(find "$OUT" -name R.java | wc -l) R.java files"
