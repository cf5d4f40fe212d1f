#!/bin/bash
# Run by Maven in generate-sources, from the project root. For each AAR copied to target/aars/:
# unpacks it, puts its classes on the class path (target/classes; test-only AARs target/test-classes),
# then builds the resources with aapt 1 into target/resources.ap_ and R classes for the app and
# for each library into target/generated-sources/r, and tells Robolectric where they are.
set -euo pipefail
T=target; OUT=$T/generated-sources/r; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/res $OUT $T/r-txt $T/classes $T/test-classes/com/android/tools

res=()
for aar in $T/aars/main/*.aar $T/aars/test/*.aar; do
  n=$(basename "$aar" .aar); d=$T/aar/$n; cls=$T/classes
  if [[ $aar == */test/* ]]; then [ -e $T/aars/main/$n.aar ] && continue; cls=$T/test-classes; fi
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d.tmp"
    for j in "$d.tmp"/classes.jar "$d.tmp"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $cls
    done
    rm -rf $cls/module-info.class $cls/META-INF/versions
    mv "$d.tmp" "$d"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ ! -d $T/res/$n ]; then  # a rewritten copy that aapt 1 accepts
      cp -r "$d/res" $T/res/$n.tmp && perl scripts/fix-res.pl $T/res/$n.tmp && mv $T/res/$n.tmp $T/res/$n
    fi
    res+=(-S $T/res/$n)
  fi
done

# Library R classes: the names an AAR's R.txt lists, with the ids aapt gave them in the app's R.txt.
library_r() {  # PACKAGE R.txt...
  local pkg=$1; shift
  mkdir -p $OUT/${pkg//.//}
  sort -u -k2,3 "$@" | awk -v pkg="$pkg" '
    FNR == NR { v = $4; for (i = 5; i <= NF; i++) v = v " " $i; id[$2 " " $3] = v; next }
    FNR == 1 { print "package " pkg ";\n\npublic final class R {" }
    $2 != type { if (type) print "  }"; type = $2; print "  public static final class " type " {" }
    { k = $2 " " $3; print "    public static " $1 " " $3 " = " (k in id ? id[k] : ($1 == "int" ? "0" : "{}")) ";" }
    END { if (type) print "  }"; print "}" }' $T/r-txt/R.txt - > $OUT/${pkg//.//}/R.java
}

# Resources are rebuilt only when the app's res, its manifest, an AAR or these scripts changed.
if [ ! -e $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $T/aars scripts -newer $T/resources.ap_ | head -1)" ]; then
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res -A src/main/assets "${res[@]}" \
    -J $OUT --output-text-symbols $T/r-txt -F $T/resources.ap_.tmp
  for pkg in $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/*/AndroidManifest.xml | sort -u); do
    txts=($(grep -l "package=\"$pkg\"" $T/aar/*/AndroidManifest.xml | sed 's/AndroidManifest.xml$/R.txt/'))
    if [ -n "$(cat "${txts[@]}" 2>/dev/null)" ]; then library_r $pkg "${txts[@]}"; fi
  done
  mv $T/resources.ap_.tmp $T/resources.ap_
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.obnenor.mobile
PROPS
