# Run by Maven before compiling: puts the classes of each AAR dependency on the class path
# (target/classes) and has Debian's aapt make R.java (target/r) for the app and for each AAR
# that has resources, and the resources apk (target/res.apk) that Robolectric reads.
set -e
cd target
mkdir -p classes r
res="-S ../src/main/res" packages=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    mkdir -p $dir
    (cd $dir && jar xf ../../$aar)
    (cd classes && jar xf ../$dir/classes.jar)
    if [ -n "$(ls $dir/res 2>/dev/null)" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} -J r -F res.apk
