/*
 * Declares the KvStore type, which has no members; MmkvStore implements it.
 */
package app.storage

interface KvStore
