#!/usr/bin/env bash
# Unpacks every AAR that Maven copied to <build dir>/aars: its classes go to <build dir>/classes (on every
# class path), its res is linked by aapt together with the app's res, and R is generated for the
# app's package and for each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
OUT=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $OUT/classes $OUT/generated-sources/r $OUT/aar-unpacked
res_args=()
packages=()
for aar in $OUT/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$OUT/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
      unzip -qo "$dir/classes.jar" -d "$OUT/classes"
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J $OUT/generated-sources/r -F $OUT/app.ap_ \
  --extra-packages "$extra"
# The first commit ships com.lormelio.videorangeslider.R itself.
rm -rf $OUT/generated-sources/r/com/lormelio
