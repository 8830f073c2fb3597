#!/bin/sh
# Makes R.java (one per package: the app's and every library's) and target/resources.ap_ (the binary
# manifest, resources and assets that Robolectric loads) with Debian's aapt, from the app's res/ and
# the library res/ that libs and testlibs unpacked.
set -e
cd "$(dirname "$0")"
src=../src/main
out=target
mkdir -p $out/generated-sources/r
set --
for d in ../libs/target/res/* ../testlibs/target/res/*; do set -- "$@" -S "$d"; done
# Assets: the app's own, plus the OCR language data TesseractOcr extracts (tessdata/ara, eng) from
# Debian's tesseract-ocr-ara and tesseract-ocr-eng.
rm -rf $out/assets && mkdir -p $out/assets/tessdata
[ -d $src/assets ] && cp -r $src/assets/. $out/assets/
cp /usr/share/tesseract-ocr/5/tessdata/ara.traineddata /usr/share/tesseract-ocr/5/tessdata/eng.traineddata $out/assets/tessdata/
set -- "$@" -A $out/assets
pkgs=$(cat ../libs/target/packages.txt ../testlibs/target/packages.txt | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J $out/generated-sources/r -M $src/AndroidManifest.xml -S $src/res "$@" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F $out/resources.ap_
