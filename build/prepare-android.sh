#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, unpacks their classes into
# target/classes (so both class paths hold them), builds resources.ap_ and R.java with Debian's aapt,
# and compiles stubs/native-lib.c into target/native/libnative-lib.so.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/native
RES_ARGS=()
PKGS=()
for f in $T/aars/*.aar; do
  name=$(basename "$f" .aar)
  d=$T/aar/$name
  unzip -q -o "$f" -d "$d"
  case "$name" in monitor-*|espresso-*) continue ;; esac   # test-only, on surefire's class path
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # rewrites that Debian's aapt (API 29) needs
    grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
    grep -rl 'android:lStar' "$d/res" | xargs -r sed -i 's/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g' || true
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay \
  -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" -I $FW -F $T/resources.ap_
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libnative-lib.so stubs/native-lib.c
