/*
 * Empty entity class with no fields or methods.
 */
package cn.nortevex.entity;

public class LiveEntityRmanagerUser {
}
