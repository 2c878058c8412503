#!/usr/bin/env bash
# Android build steps that Maven has no plugin for (called from pom.xml, generate-sources):
# 1. each AAR (copied to target/aar by Maven) is unpacked; its classes (classes.jar, libs/*.jar) go into target/classes;
# 2. Debian's aapt packages src/main/res with each AAR's res/ into target/resources.ap_ and writes
#    R for the app packages and for each AAR package that has resources of its own;
# 3. R2 (ButterKnife's copy of R) and Robolectric's test_config.properties.
set -euo pipefail
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
target=target
mkdir -p $target/classes $target/generated-sources/r $target/test-classes/com/android/tools

res_args=(-S src/main/res)
packages=org.tordevel.iqkit:org.tordevel.iqkit.ar
for file in $target/aar/*.aar; do
  aar=${file%.aar}
  if [ ! -f "$aar/.unpacked" ]; then
    unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $target/classes -x 'META-INF/*'
    for jar in "$aar"/libs/*.jar; do
      # zbar.jar needs Android's native libraries: stubs/zbar stands in for it
      [ -f "$jar" ] && [ "$(basename "$jar")" != zbar.jar ] && unzip -qo "$jar" -d $target/classes -x 'META-INF/*'
    done
    touch "$aar/.unpacked"
  fi
  if [ -d "$aar/res" ] && [ -s "$aar/R.txt" ]; then
    res_args+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" -I "$framework" \
  --extra-packages "$packages" -J $target/generated-sources/r -F $target/resources.ap_

ui=$target/generated-sources/r/org/tordevel/iqkit/ui
sed -e 's/public final class R {/public final class R2 {/' \
  $ui/R.java > $ui/R2.java

cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=org.tordevel.iqkit.ui
PROPS
