/*
 * An empty final class with no fields or methods; it holds no state and has no behavior.
 */
package com.valvitra.calendar.shared;

public final class BaseApplication_ComponentTreeDeps {
}
