// Stand-in for the update library jjdxm_update 1.0.x (com.dou361.update.type.UpdateType): autoupdate is the silent
// check at start, checkupdate the check the user asked for (its listener hears every outcome).
package com.dou361.update.type;

public enum UpdateType {
    checkupdate, autoupdate
}
