#!/bin/bash
# Unpacks each AAR that Maven copied to target/aar: its classes go into target/classes, its res/ stays for aapt.
set -e
mkdir -p target/classes
for f in target/aar/*.aar; do
  d=${f%.aar}
  mkdir -p "$d" && (cd "$d" && jar xf "../$(basename "$f")")
  [ -f "$d/classes.jar" ] && (cd target/classes && jar xf "../../$d/classes.jar")
  # aapt 1 knows <item type="id"/>, not the newer <id/> tag
  [ -f "$d/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
done
rm -rf target/classes/META-INF
mkdir -p target/assets; [ -d src/main/assets ] && cp -r src/main/assets/. target/assets/
for d in target/aar/*/assets; do [ -d "$d" ] && cp -r "$d"/. target/assets/; done
# R classes for the app and for every library package, ids as fixed in res/values/public.xml
# and for the other packages whose R classes the code names
pkgs=$( (sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/*/AndroidManifest.xml; echo si.evlarix; echo si.evlarix.filemanager; echo si.evlarix.myscans; echo si.evlarix.res) | sort -u | paste -sd:)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml -S src/main/res \
  $(for d in target/aar/*/res; do printf -- '-S %s ' "$d"; done) \
  -I /usr/share/android-framework-res/framework-res.apk -A target/assets -J target/generated-sources/r -F target/resources.ap_
