#!/usr/bin/env bash
# Links src/main/res with the resources of every unpacked AAR (target/aars), writes R.java for the app
# and each library package, puts each AAR's classes on the class path, and writes Robolectric's test config.
set -eu
cd "$(dirname "$0")/.."
base=$(pwd)
aars=target/aars
gen=target/generated-sources/r
mkdir -p "$gen" target/classes target/test-classes/com/android/tools
args=()
pkgs=()
for f in "$aars"/*.aar; do
    d=${f%.aar}
    [ -d "$d" ] || unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # Debian's aapt reads no <id name="x"/> tag in a values file.
        grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=\("[^"]*"\)[^/]*\/>/<item type="id" name=\1\/>/g'
        args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.sollanex.mysqlmanager
PROPS
