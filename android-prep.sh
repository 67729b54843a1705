#!/bin/bash
# android-prep.sh: run by exec-maven-plugin in generate-sources (see pom.xml), after
# maven-dependency-plugin copied the AARs to target/aar/main (compile scope) and target/aar/test (test scope).
# Needs unzip, aapt and /usr/share/android-framework-res/framework-res.apk
# (Debian bookworm: apt-get install -y aapt android-framework-res unzip).
#  1. unzips each AAR and the contents of its classes.jar (and libs/*.jar) into target/classes
#     (main AARs: on the compile and test class path) or target/test-classes (test AARs: androidx.test:monitor...);
#  2. runs aapt (v1) over src/main/res + the res/ of every main AAR: R.java (static final ints) for the
#     app and for every library package that has resources -> target/generated-sources/r;
#     compiled resources, manifest and assets -> target/resources.ap_ (what Robolectric loads).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prep.sh: needs aapt and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

unpack() { # $1: folder of .aar files, $2: class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && unzip -q "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

# typekit 1.0.1 declares attr "font" with format="string", support-compat 28 with format="reference";
# aapt refuses one attr with two formats, so typekit's styleable reuses the support attr.
sed -i 's|<attr format="string" name="font"/>|<attr name="font"/>|' \
  $T/aar/main/com.tsengvn.typekit-*/res/values/values.xml 2>/dev/null || true

res=() pkgs=()
for d in $T/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "${d%/}/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK_RES" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
set +x

# the TLS key of the dictionary stand-in (stubs/stubserver/DictionaryServer.java), made on this
# machine; the tests and run.sh trust it through javax.net.ssl.trustStore
if [ ! -f $T/stub-tls.jks ]; then
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=small.dic.daum.net \
    -ext SAN=dns:small.dic.daum.net,dns:dic.daum.net -keystore $T/stub-tls.jks -storepass stubpass -keypass stubpass \
    -storetype JKS >/dev/null 2>&1
fi
