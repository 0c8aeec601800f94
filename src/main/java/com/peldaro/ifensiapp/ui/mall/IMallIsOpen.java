/*
 * Callback reporting a mall's open state as type and exchange type.
 */
package com.peldaro.ifensiapp.ui.mall;

public interface IMallIsOpen {
    void mallIsOpen(int type,int exchange_type);
}
