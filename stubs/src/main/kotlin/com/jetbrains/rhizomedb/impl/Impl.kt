// Stand-in for the host IDE's entity store internals (com.jetbrains.rhizomedb.impl) that generated entity code calls.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import fleet.host.Host
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

abstract class BaseEntity(override val eid: Int, val entityType: KClass<*>, val initialized: Boolean) : Entity {
  override fun toString() = "${entityType.simpleName}#$eid"
}

interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

class SchemaBuilder(internal val db: Db) {
  internal val supertypes = mutableListOf<KClass<*>>()
}

/** The eight schema flags of an attribute, kept as given. */
class RTSchemaConstructor(vararg val flags: Boolean)

fun SchemaBuilder.RTsuperclass(type: KClass<*>) { supertypes += type }

fun SchemaBuilder.RTfindAttribute(property: KProperty<*>): Int? = db.attributeOf[property]

fun SchemaBuilder.RTaddPropertyToAttribute(attribute: Int, property: KProperty<*>) { db.attributeOf[property] = attribute }

fun SchemaBuilder.RTdeclareAttribute(property: KProperty<*>, ident: String, schema: RTSchemaConstructor) {
  db.declare(property)
}

fun RTget(entity: Entity, attribute: Long): Any? = Host.current.db.get(entity.eid, attribute)

fun RTset(entity: Entity, attribute: Long, value: Any?) = Host.current.db.set(entity.eid, attribute, value)

/** The entities of [type] whose attribute for [property] holds [value]. */
fun lookupImpl(db: Db, property: KProperty<*>, value: Any?, type: KClass<*>): Iterable<Entity> {
  val attribute = db.attributeOf[property]?.toLong() ?: return emptyList()
  return db.entities.values.filter { type.java.isInstance(it) && db.hasValue(it.eid, attribute, value) }
}
