#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to <module>/target/aar (libs, testlibs): each into
# target/aar-x/<name>, its jars into target/classes, and a copy of its res/ that Debian's aapt 10 reads
# into target/res/<name>.
set -e
cd "$1/target"
rm -rf aar-x res && mkdir -p aar-x res classes
for a in aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -q -o "$a" -d "aar-x/$n"
  for j in "aar-x/$n/classes.jar" aar-x/"$n"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d classes
  done
  if [ -d "aar-x/$n/res" ] && [ -n "$(ls "aar-x/$n/res")" ]; then
    cp -r "aar-x/$n/res" "res/$n"
    # aapt 10 rejects the <id name="x"/> shorthand and, against framework-res of API 29, android:lStar.
    find "res/$n" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
      -e 's|<id name="\([^"]*\)" />|<item name="\1" type="id"/>|g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
  fi
  echo "$(tr '\n' ' ' < "aar-x/$n/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')" >> packages.tmp
done
sort -u packages.tmp | paste -sd: > packages.txt
rm packages.tmp
