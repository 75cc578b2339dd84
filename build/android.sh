#!/usr/bin/env bash
# The Android part of the Maven build (there is no Android Gradle plugin here): unpacks each AAR's classes into
# target/classes (test-only AARs into target/test-classes), runs Debian's aapt once over the app's and the AARs'
# resources (R sources and the resources apk that Robolectric loads), and builds the native-lib stand-in.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/aar" "$t/generated-sources/r" "$t/native"

unpack() { # unpack AAR $1 into $t/aar once; echoes its folder
  local d=$t/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$1" -d "$d"
    # aapt v1 rejects <id name="x"/> in values files
    [ -d "$d/res" ] && grep -rl '<id name=' "$d/res" | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
  fi
  echo "$d"
}
classes() { # classes.jar and libs/*.jar of AAR folder $1 into $2
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$2" 2>&1 | grep -v 'excluded filename not matched' >&2 || true; }
  done
  return 0
}

res_args=(-S "$root/src/main/res")
pkgs=()
main_aars=$(tr ':' '\n' < "$t/aars-main.txt")
for aar in $main_aars; do
  d=$(unpack "$aar")
  classes "$d" "$t/classes"
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for aar in $(tr ':' '\n' < "$t/aars-test.txt"); do
  grep -qxF "$aar" <<< "$main_aars" || classes "$(unpack "$aar")" "$t/test-classes"
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$root/src/main/assets" -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.valnetor.contactbackup.contactrestore
PROPS

java_home=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  -o "$t/native/libnative-lib.so" "$root/stubs/native/native-lib.c"
