package pl.garbevio.m.comboclientmobile.model;

import java.io.Serializable;

/**
 * Recipient of a shipment item. A new item is sent with an empty recipient.
 */
public class ShipmentRecipient implements Serializable {
}
