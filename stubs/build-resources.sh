#!/usr/bin/env bash
# Build step (not app code): aapt makes R and the resource apk with the app's assets, which
# Robolectric loads through src/test/resources/com/android/tools/test_config.properties.
# The Wi-Fi page's scripts join the assets here: jQuery 1.x from the npm registry (not committed)
# under the name the page loads, and the uploader stand-ins from stubs/web.
set -e
framework="$1"
out=target
scripts="$out/assets/WebResource/scripts"
mkdir -p "$out/generated-sources/r" "$scripts"
cp -r src/main/assets/. "$out/assets/"
cp stubs/web/*.js "$scripts/"
if [ ! -f "$out/jquery/package/dist/jquery.min.js" ]; then
  mkdir -p "$out/jquery"
  (cd "$out/jquery" && npm pack --silent jquery@1.12.4 >/dev/null && tar xzf jquery-1.12.4.tgz)
fi
cp "$out/jquery/package/dist/jquery.min.js" "$scripts/jquery-1.4.2.min.js"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res -A "$out/assets" -I "$framework" -F "$out/resources.ap_"
