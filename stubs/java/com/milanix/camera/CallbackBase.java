/* Stand-in for the Milanix camera SDK's CallbackBase (com.milanix.camera), which no registry here
 * serves: an empty base for capture callbacks; the app only makes an instance of it. */
package com.milanix.camera;

public class CallbackBase {
}
