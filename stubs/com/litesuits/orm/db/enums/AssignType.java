// Stand-in for LiteOrm (com.litesuits.orm), not served by any registry: who gives a primary
// key its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
