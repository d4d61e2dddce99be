#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar: their classes go to target/classes, their res/ is
# compiled with ours by Debian's aapt, which writes R.java and the resources Robolectric reads.
set -e
t=target; a=$t/aar; mkdir -p $t/classes $t/generated-sources/r
res="-S src/main/res"; pk=""
for f in $a/*.aar; do
  n=${f%.aar}; rm -rf $n; mkdir -p $n; (cd $n && jar xf ../$(basename $f) classes.jar AndroidManifest.xml res)
  if [ -f $n/classes.jar ]; then (cd $t/classes && jar xf ../../$n/classes.jar); fi
  if [ -d $n/res ]; then res="$res -S $n/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $n/AndroidManifest.xml | head -1)"; fi
done
rm -rf $t/classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res --extra-packages ${pk#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.dalvebex.teacher\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
