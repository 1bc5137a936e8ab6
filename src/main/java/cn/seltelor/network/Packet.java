/*
 * Abstract Serializable base with no members, for packet subclasses.
 */
package cn.seltelor.network;

import java.io.Serializable;

public abstract class Packet implements Serializable {

}
