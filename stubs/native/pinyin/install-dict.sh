# Stand-in for a user's download of the pinyin system dictionary: bash install-dict.sh <dictionaries dir> <keyboard id>
# places Debian's dict_pinyin.dat (package libgooglepinyin0) as <dictionaries dir>/<keyboard id>/<keyboard id>.dict.
mkdir -p "$1/$2"
cp /usr/lib/"$(gcc -print-multiarch)"/googlepinyin/data/dict_pinyin.dat "$1/$2/$2.dict"
