// Stand-in for the host IDE's entity store (com.jetbrains.rhizomedb): entities, attributes and change scopes.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import fleet.host.Host
import kotlin.reflect.KClass
import kotlin.reflect.KProperty

interface Entity {
  val eid: Int
}

interface LegacyEntity : Entity

/** Where entities are created; `new` runs the type's generated registrar, factory and impl. */
open class ChangeScope {
  fun <T : Entity> new(type: KClass<T>, init: T.() -> Unit): T = Host.current.db.create(type, init)
}

class DbContext(val impl: Db) {
  companion object {
    val threadBound: DbContext get() = DbContext(Host.current.db)
  }
}

/** The store: entities by id and their attribute values, attributes found by property. */
class Db {
  internal val entities = LinkedHashMap<Int, Entity>()
  private val values = HashMap<Int, HashMap<Long, Any?>>()
  internal val attributeOf = HashMap<KProperty<*>, Int>()
  private val factories = HashMap<KClass<*>, EntityFactory>()
  private var lastEid = 0
  private var lastAttribute = 0

  fun newEid(): Int = ++lastEid
  fun <T : Entity> add(entity: T): T = entity.also { entities[it.eid] = it }
  fun exists(entity: Entity) = entities[entity.eid] === entity
  fun get(eid: Int, attribute: Long): Any? = values[eid]?.get(attribute)
  fun set(eid: Int, attribute: Long, value: Any?) { values.getOrPut(eid) { HashMap() }[attribute] = value }
  fun hasValue(eid: Int, attribute: Long, value: Any?) = values[eid]?.let { it.containsKey(attribute) && it[attribute] == value } == true

  fun declare(property: KProperty<*>): Int = attributeOf.getOrPut(property) { ++lastAttribute }

  fun <T : Entity> create(type: KClass<T>, init: T.() -> Unit): T {
    val factory = factories.getOrPut(type) {
      // The generated registrar sits next to the entity type, as `<Type>GeneratedRegistrar`.
      val registrar = Class.forName(type.java.name + "GeneratedRegistrar").getField("INSTANCE").get(null) as SchemaRegistrar
      with(registrar) { SchemaBuilder(this@Db).registerSchema() }
    }
    @Suppress("UNCHECKED_CAST")
    val entity = add(factory.create(newEid(), true) as T)
    entity.init()
    return entity
  }
}

fun <T : Entity> byEntityType(type: KClass<T>): List<T> =
  Host.current.db.entities.values.filter { type.java.isInstance(it) }.map { type.java.cast(it) }

fun <T : Entity> takeIfExists(entity: T): T? = entity.takeIf { Host.current.db.exists(it) }

@JvmName("takeIfExistsExtension")
fun <T : Entity> T.takeIfExists(): T? = takeIfExists(this)
