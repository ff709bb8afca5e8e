#!/bin/bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes into the class output,
# then runs Debian's aapt over the app's, the stand-ins' and the libraries' resources. It writes R for
# the app and for each library, and the packaged resources that Robolectric reads in binary mode.
set -e
B=$1
cd "$(dirname "$0")/.."
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/test-classes/com/android/tools"
res=(-S src/main/res -S stubs/res) packages=com.stfalcon.chatkit
for aar in "$B"/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/classes"
    # aapt v1 knows ids declared as <item type="id">, not the newer <id> tag.
    [ -f "$d/res/values/values.xml" ] && sed -i 's/<id name=/<item type="id" name=/' "$d/res/values/values.xml"
  fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$packages" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" -F "$B/app.ap_"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$B/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=vip.samehadaku.samehadaku
END
