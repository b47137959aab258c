#!/usr/bin/env bash
# The Android build step that Maven lacks, run by pom.xml after the AARs are copied to target/:
# unpacks their classes onto the class paths and links all resources with Debian's aapt into R
# (for the app and each library package whose code reads its own R) and the resource package
# that Robolectric loads (target/resources.ap_, named in test_config.properties).
set -euo pipefail
T=target
rm -rf $T/lib $T/ids $T/generated-sources/r
mkdir -p $T/lib $T/classes $T/test-classes $T/ids/values $T/generated-sources/r

for aar in $T/aar/*.aar $T/test-aar/*.aar; do
  name=$(basename "$aar" .aar)
  case $aar in $T/test-aar/*) [ -f $T/aar/$name.aar ] && continue; out=$T/test-classes ;; *) out=$T/classes ;; esac
  unzip -qo "$aar" -d $T/lib/$name
  for jar in $T/lib/$name/classes.jar $T/lib/$name/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out
  done
done

# aapt1 reads neither aapt2's forms nor resources for API 30 and up.
rm -rf $T/lib/*/res/*-v[3-9][0-9]
sed -i -E 's/<id name="([^"]*)"[^>]*\/>/<item type="id" name="\1"\/>/g;
  s/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g;
  s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="\1">\2<\/item>/g' \
  $T/lib/*/res/values*/*.xml

# aapt1 wants each id declared before @id/x refers to it.
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' src/main/res stubs/res $T/lib/*/res | sed 's/.*id\///' | sort -u |
    sed 's/.*/<item type="id" name="&"\/>/'
  echo '</resources>'; } > $T/ids/values/ids.xml

res=() packages=()
refs=$(grep -rhoaE '[A-Za-z0-9_/]+/R\$' $T/classes | sort -u)
for dir in $T/lib/*; do
  [ -d $dir/res ] && res+=(-S $dir/res)
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml | head -1)
  grep -q "${package//.//}/R\\\$\$" <<< "$refs" && packages+=($package)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res \
  "${res[@]}" -S $T/ids -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
