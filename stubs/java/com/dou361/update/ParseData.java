// Stand-in for the update library jjdxm_update 1.0.x (com.dou361.update.ParseData): turns the check answer into an
// Update.
package com.dou361.update;

import com.dou361.update.bean.Update;

public interface ParseData {
    Update parse(String httpResponse);
}
