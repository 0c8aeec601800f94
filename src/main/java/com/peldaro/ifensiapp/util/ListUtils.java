/*
 * Treats a null list and a list with no elements alike as empty.
 */
package com.peldaro.ifensiapp.util;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> listObj) {
        return listObj == null || listObj.size() <= 0;
    }
}
