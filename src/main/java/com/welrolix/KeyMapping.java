/*
 * One entry of a KeyMapper table: an input code point, the code points it produces, whether it is
 * a dead key, and whether it applies only with right Alt. Lookups compare inputCode and
 * rightAltOn, while findKey compares outputCodes.
 */
package com.welrolix;

final class KeyMapping
{

    KeyMapping(KeyMapper keymapper, int inputCode, int outputCodes[], boolean deadKey, boolean rightAltOn)
    {
        this.keymapper = keymapper;
        this.inputCode = inputCode;
        this.deadKey = deadKey;
        this.outputCodes = outputCodes;
        this.rightAltOn = rightAltOn;
    }

    final KeyMapper keymapper;
    public int inputCode;
    public boolean deadKey;
    public int outputCodes[];
    public boolean rightAltOn;
}
