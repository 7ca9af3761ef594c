package com.example.propriup.network

import android.content.Context
import android.util.Log
import com.example.propriup.models.Image
import com.example.propriup.models.Property
import com.example.propriup.network.models.ImageCreateRequest
import com.example.propriup.network.models.PropertyUpdateRequest
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class PropertyRepository(private val context: Context) {
    /**
     * The service is read from RetrofitClient on first use rather than at construction, so
     * creating a repository does not touch the client.
     */
    private val propertyApiService by lazy { RetrofitClient.propertyApiService }
    
    /**
     * ownerId is passed straight to the service, and null is forwarded as is. A successful
     * response with a null body or a null properties list yields an empty list rather than a
     * failure, so callers cannot tell a missing body from zero properties.
     */
    suspend fun getAllProperties(ownerId: String? = null): Result<List<Property>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = propertyApiService.getAllProperties(ownerId)
                
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    val properties = responseBody?.properties?.map { it.toDomainModel() } ?: emptyList()
                    Result.success(properties)
                } else {
                    // HttpException keeps the Response, so callers can read the status code and
                    // error body from the failure.
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * Same flow as getAllProperties, but the service call takes no filter argument, and a null
     * body or list again becomes an empty list.
     */
    suspend fun getUserProperties(): Result<List<Property>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = propertyApiService.getUserProperties()
                
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    val properties = responseBody?.properties?.map { it.toDomainModel() } ?: emptyList()
                    Result.success(properties)
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * Unlike the list methods, a null body here is a failure carrying a NullPointerException. On
     * success the pair holds the mapped property first and its images second, in the order the
     * body lists them.
     */
    suspend fun getPropertyById(propertyId: Int): Result<Pair<Property, List<Image>>> {
        return withContext(Dispatchers.IO) {
            try {
                val response = propertyApiService.getPropertyById(propertyId)
                
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    
                    if (responseBody != null) {
                        val property = responseBody.property.toDomainModel()
                        val images = responseBody.images.map { it.toDomainModel() }
                        Result.success(Pair(property, images))
                    } else {
                        Result.failure(NullPointerException("Response body is null"))
                    }
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    suspend fun createProperty(
        address: String,
        surfaceArea: Float,
        rent: Float,
        description: String? = null,
        numberOfBedrooms: Float? = null,
        estimatedCharges: Float? = null,
        propertyTypeId: Int,
        carpetArea: Float? = null,
        plotArea: Float? = null,
        numberOfBathrooms: Int? = null,
        numberOfFloors: Int? = null,
        propertyOnFloor: String? = null
    ): Result<Property> {
        return withContext(Dispatchers.IO) {
            try {
                // The ninth argument is positional null amid named ones; Kotlin accepts this only
                // while every earlier argument sits at its own parameter position, so reordering
                // Property's constructor or these arguments can break the call or shift the value.
                val newProperty = Property(
                    id = 0,
                    address = address,
                    surfaceArea = surfaceArea,
                    rent = rent,
                    description = description,
                    numberOfBedrooms = numberOfBedrooms,
                    estimatedCharges = estimatedCharges,
                    propertyTypeId = propertyTypeId,
                    null,
                    carpetArea = carpetArea,
                    plotArea = plotArea,
                    numberOfBathrooms = numberOfBathrooms,
                    numberOfFloors = numberOfFloors,
                    propertyOnFloor = propertyOnFloor,
                    )

                // Logs the whole outgoing property, every field included, at info level under this
                // tag.
                Log.i("PROPERTYREPOSITORY", newProperty.toString())

                val response = propertyApiService.createProperty(newProperty)
                
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    // A null body and a body whose property is null both end in the same
                    // NullPointerException failure below.
                    val createdProperty = responseBody?.property?.toDomainModel()
                    
                    if (createdProperty != null) {
                        Result.success(createdProperty)
                    } else {
                        Result.failure(NullPointerException("Response body is null"))
                    }
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * Every field except propertyId defaults to null, so callers pass only what they change.
     */
    suspend fun updateProperty(
        propertyId: Int,
        address: String? = null,
        surfaceArea: Float? = null,
        rent: Float? = null,
        numberOfBedrooms: Float? = null,
        estimatedCharges: Float? = null,
        propertyTypeId: Int? = null,
        description: String? = null
    ): Result<Property> {
        return withContext(Dispatchers.IO) {
            try {
                // The request is built positionally, so this order must match
                // PropertyUpdateRequest's constructor. surfaceArea, rent, numberOfBedrooms and
                // estimatedCharges are all Float?, so swapping two of them still compiles and
                // sends values under the wrong field.
                val propertyData = PropertyUpdateRequest(
                    address,
                    surfaceArea,
                    rent,
                    numberOfBedrooms,
                    estimatedCharges,
                    propertyTypeId,
                    description
                )
                val response = propertyApiService.updateProperty(propertyId, propertyData)
                
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    val updatedProperty = responseBody?.property?.toDomainModel()
                    
                    if (updatedProperty != null) {
                        Result.success(updatedProperty)
                    } else {
                        Result.failure(NullPointerException("Response body is null"))
                    }
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * A successful HTTP response with a null body or a null success flag gives
     * Result.success(false), not a failure, so callers must check the boolean as well as the
     * Result.
     */
    suspend fun deleteProperty(propertyId: Int): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                val response = propertyApiService.deleteProperty(propertyId)
                
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    val success = responseBody?.success ?: false
                    Result.success(success)
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * The URL and optional description are sent as an ImageCreateRequest. As in createProperty, a
     * null body or a null image field becomes a NullPointerException failure.
     */
    suspend fun addPropertyImage(propertyId: Int, imageUrl: String, description: String? = null): Result<Image> {
        return withContext(Dispatchers.IO) {
            try {
                val image = ImageCreateRequest(imageUrl, description)
                val response = propertyApiService.addPropertyImage(propertyId, image)
                
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    val createdImage = responseBody?.image?.toDomainModel()
                    
                    if (createdImage != null) {
                        Result.success(createdImage)
                    } else {
                        Result.failure(NullPointerException("Response body is null"))
                    }
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
    
    /**
     * Same contract as deleteProperty: HTTP success with no success flag yields
     * Result.success(false), and an unsuccessful response yields an HttpException failure.
     */
    suspend fun deletePropertyImage(propertyId: Int, imageId: Int): Result<Boolean> {
        return withContext(Dispatchers.IO) {
            try {
                val response = propertyApiService.deletePropertyImage(propertyId, imageId)
                
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    val success = responseBody?.success ?: false
                    Result.success(success)
                } else {
                    Result.failure(HttpException(response))
                }
            } catch (e: IOException) {
                Result.failure(e)
            } catch (e: Exception) {
                Result.failure(e)
            }
        }
    }
}
