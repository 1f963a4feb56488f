#!/bin/sh
# Run by Maven in generate-sources: unpacks the androidx AARs that maven-dependency-plugin copied,
# puts their classes on the classpath, and compiles the app's and their resources with aapt.
set -e
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res="" packages=""
for aar in $t/aars-test/*.aar; do
    name=$(basename $aar .aar)
    out=$t/test-classes
    [ -f $t/aars-main/$name.aar ] && out=$t/classes
    unzip -q -o $aar -d $t/aar/$name
    [ -f $t/aar/$name/classes.jar ] && unzip -q -o $t/aar/$name/classes.jar -d $out
    if [ $out = $t/classes ] && [ -d $t/aar/$name/res ]; then
        # aapt v1 reads no aapt2 short form <id name="x"/>.
        find $t/aar/$name/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $t/aar/$name/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/aar/$name/AndroidManifest.xml)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "${packages#:}" -J $t/generated-sources/r -F $t/resources.ap_
# Robolectric finds the manifest and the resource package through this classpath file.
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.talvelix.mkcompetition
END
