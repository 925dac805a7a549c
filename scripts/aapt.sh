#!/bin/sh
# Compiles the Android resources with Debian's aapt (packages aapt, android-framework-res).
# Usage: scripts/aapt.sh <project.basedir> <project.build.directory>
# Writes R.java for com.bratalix.app.home and (--extra-packages) com.bratalix.app with final ids,
# the binary resource apk Robolectric loads, and Robolectric's test_config.properties.
set -eu
BASE=$(cd "$1" && pwd)
mkdir -p "$2"
OUT=$(cd "$2" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null 2>&1 || [ ! -f "$FW" ]; then
  echo "aapt.sh: needs Debian packages aapt and android-framework-res (see .ci/run)" >&2
  exit 1
fi
GEN=$OUT/generated-sources/aapt
APK=$OUT/aapt/resources.ap_
CFG=$OUT/generated-test-resources/aapt/com/android/tools
rm -rf "$GEN" "$OUT/aapt"
mkdir -p "$GEN" "$OUT/aapt" "$CFG"
aapt package -f -m \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" \
  -I "$FW" \
  -J "$GEN" \
  --extra-packages com.bratalix.app \
  -F "$APK"
cat > "$CFG/test_config.properties" <<PROPS
android_resource_apk=$APK
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_custom_package=com.bratalix.app.home
PROPS
