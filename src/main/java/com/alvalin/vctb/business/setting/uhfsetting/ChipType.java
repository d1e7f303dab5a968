package com.alvalin.vctb.business.setting.uhfsetting;

import com.alvalin.prosdk.rfid.type.UHFChipType;

/**
 * UHF tag chips the reader can be set to. A saved UHFConfig keeps the constant's name.
 */
public enum ChipType {
    MR6P(UHFChipType.UHF_CHIP_MR6P),
    M4QT(UHFChipType.UHF_CHIP_M4QT),
    EM4124(UHFChipType.UHF_CHIP_EM4124);

    private final UHFChipType uhfChipType;

    ChipType(UHFChipType uhfChipType) {
        this.uhfChipType = uhfChipType;
    }

    /**
     * The chip type the UHF SDK reads with.
     */
    public UHFChipType getUhfChipType() {
        return uhfChipType;
    }

    /**
     * The constant with that name; MR6P for a null or unknown name.
     */
    public static ChipType fromName(String name) {
        for (ChipType chipType : values()) {
            if (chipType.name().equals(name)) {
                return chipType;
            }
        }
        return MR6P;
    }
}
