package com.drarevan.ime;

/**
 * The type of CandidateEngine's unused syllable field; the engine keeps its syllables in a list.
 */
final class SyllableBuffer {
}
