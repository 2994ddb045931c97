#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class paths, and
# makes R and the resource table (target/resources.ap_) with Debian's aapt.
set -e
cd "$(dirname "$0")/.."
res=""
packages=""
for kind in main test; do
    classes=target/classes
    [ "$kind" = test ] && classes=target/test-classes
    mkdir -p "$classes"
    for aar in target/aar/$kind/*.aar; do
        [ -f "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
        done
        [ "$kind" = main ] || continue
        [ -d "$dir/res" ] && res="$res -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$package"
    done
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$packages" -F target/resources.ap_
