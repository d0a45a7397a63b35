#!/usr/bin/env bash
# Called by pom.xml in generate-sources. Unpacks the AARs that maven-dependency-plugin copied
# (their classes into target/classes, the test ones into target/test-classes), then turns
# src/main/AndroidManifest.xml, src/main/res, src/main/assets and the AARs' resources into the
# R classes (target/generated-sources/r) and the resource apk target/resources.ap_ with Debian's aapt.
set -euo pipefail
t=target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r $t/lstar/res/values

res=()
pkgs=net.garvilia.lib.gdprlib
unpack() { # $1 aar, $2 where its classes go
  local d=$t/aar-x/$(basename "$1" .aar)
  [ -d "$d" ] && return 0
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d "$2"
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not read <id name="x"/>
    find "$d/res" -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  fi
}
for a in $t/aars/*.aar; do unpack "$a" $t/classes; done
for a in $t/test-aars/*.aar; do [ -f "$t/aars/$(basename "$a")" ] || unpack "$a" $t/test-classes; done

# androidx.core declares android:lStar (API 31), which the API 29 framework-res.apk lacks, and
# its android:foregroundServiceType has no "microphone" (API 30): a tiny package "android" that
# declares only those, included before framework-res.apk, fills the gap.
cat > $t/lstar/AndroidManifest.xml <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > $t/lstar/res/values/lstar.xml <<'EOF'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
  <attr name="foregroundServiceType">
    <flag name="microphone" value="0x80"/>
  </attr>
  <public type="attr" name="foregroundServiceType" id="0x01010599"/>
</resources>
EOF
aapt package -f -x -M $t/lstar/AndroidManifest.xml -S $t/lstar/res -F $t/lstar/lstar.apk

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $t/lstar/lstar.apk -I $fw \
  -S src/main/res "${res[@]}" -A src/main/assets -J $t/generated-sources/r \
  --extra-packages "$pkgs" -F $t/resources.ap_ 2>&1 | { grep -v 'ResourceType W' || true; }
exit "${PIPESTATUS[0]}"
