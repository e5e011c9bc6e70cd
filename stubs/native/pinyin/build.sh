# Builds the stand-in pinyin engine library: bash -e build.sh <outdir> writes <outdir>/libdrarevanPYIME.so
# for this machine, linked to Debian's libgooglepinyin (package libgooglepinyin0-dev).
out=$1
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
mkdir -p "$out"
g++ -shared -fPIC -O2 -o "$out/libdrarevanPYIME.so" "$(dirname "$0")/drarevanPYIME.cpp" \
	-I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -L/usr/lib/"$(gcc -print-multiarch)" -lgooglepinyin
