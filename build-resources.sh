#!/bin/bash
# Run by Maven before compiling: unpacks the AARs that it copied to target/aar, puts their classes in
# target/classes, and compiles the app's and the libraries' resources with aapt into target/app.apk,
# the resource APK that Robolectric loads. The libraries' R classes are compiled from aapt's output;
# the app keeps its own R.java.
set -e
t=target
rm -rf $t/aar-x $t/r
mkdir -p $t/aar-x $t/r $t/classes
res=()
packages=()
for aar in $t/aar/*.aar; do
    dir=$t/aar-x/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"))
done
aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk -m -J $t/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $t/app.apk
rm $t/r/cz/pridatia/hypixapp/R.java
javac -nowarn -d $t/classes $(find $t/r -name R.java)
