# Builds the stand-in swipe engine (swiper.c) as <outdir>/libdrarevanSwiper.so for this machine.
# usage: bash -e stubs/native/swiper/build.sh <outdir>
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
gcc -std=c99 -O2 -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
	-o "$1/libdrarevanSwiper.so" "$(dirname "$0")/swiper.c"
