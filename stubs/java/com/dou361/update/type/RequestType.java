// Stand-in for the update library jjdxm_update 1.0.x (com.dou361.update.type.RequestType): the check's HTTP method.
package com.dou361.update.type;

public enum RequestType {
    get
}
