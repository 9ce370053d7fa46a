#!/bin/bash
# Unpacks the AAR dependencies that Maven copied to target/aars, puts their classes where
# javac, kotlinc and Robolectric find them, and builds R and the resource table with Debian's aapt.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes/com/android/tools
res=(); pkgs=(com.bravodex.meetingui)
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename $f .aar)
  mkdir -p $d && unzip -q -o $f -d $d
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $T/classes
  [ -d $d/res ] && res+=(-S $d/res)
  [ -s $d/R.txt ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
extra=$(IFS=:; echo "${pkgs[*]}")
# no --non-constant-id: annotations such as @BindView(R.id.x) need constant ids
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  ${extra:+--extra-packages $extra}
# Robolectric's binary resource mode (its default) reads this file from the class path
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
P
